package com.nornetia.gameplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void bindsAListAndABeanByPropertyName() {
		Map<?, ?> reply = JsonUtils.bindDataToModel(
				"{\"code\":100,\"data\":[{\"userid\":7,\"nickname\":\"甲\",\"extra\":\"x\"},{\"userid\":\"8\"}]}");
		assertEquals("100", reply.get("code"));
		List<User> users = JsonUtils.bindDataList(reply.get("data"), User.class);
		assertEquals(2, users.size());
		assertEquals("7", users.get(0).getUserid());
		assertEquals("甲", users.get(0).getNickname());
		assertNull(users.get(1).getNickname());
		assertNull(JsonUtils.bindDataList(users.get(0), User.class));

		Profile p = JsonUtils.bindData("{\"msgcount\":\"4\",\"sex\":\"2\"}", Profile.class);
		assertEquals("4", p.getMsgcount());
		assertNull(JsonUtils.bindData(reply.get("data"), Profile.class));
	}

	@Test
	public void getValueReadsOneKey() {
		Map<?, ?> reply = JsonUtils.bindDataToModel("{\"code\":\"100\",\"data\":{\"url\":\"http://a/b?c=1\"}}");
		assertEquals("http://a/b?c=1", JsonUtils.getValue(reply.get("data").toString(), "url"));
		assertNull(JsonUtils.getValue("{\"a\":null}", "a"));
		assertNull(JsonUtils.getValue("not json", "a"));
	}
}
