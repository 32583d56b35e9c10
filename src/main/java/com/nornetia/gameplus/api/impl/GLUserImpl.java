package com.nornetia.gameplus.api.impl;

import com.nornetia.gameplus.api.GLUser;

public class GLUserImpl extends GLUser {
}
