/*
 * Pending tasks held in one static ArrayList and kept unique by identifier: addTask skips a task
 * whose identifier is already present, and getLatestTask returns the last one added, or null when
 * empty. Only removeTask tells the registered observer to update; adding does not.
 */
package com.nornetia.gameplus.ui.task;

import com.nornetia.gameplus.api.ui.GLTaskUI;
import com.nornetia.gameplus.model.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表管理器
 *
 */
public class TaskListManager {

	private static List<Task> tasks = new ArrayList<Task>();

	private static GLTaskUI observer = null;

	public static void init() {
		tasks.clear();
	}

	public static void setObserver(GLTaskUI glTaskUI) {
		observer = glTaskUI;
	}

	public static void addTask(Task task) {
		if (!hasTask(task)) {
			tasks.add(task);
		}
	}

	public static void removeTask(String identifier) {
		for (Task task : tasks) {
			if (task.getIdentifier().equals(identifier)) {
				tasks.remove(task);
				notifyTaskChanged();
				// Returning right after the removal keeps the for-each loop from continuing over
				// the list it just changed.
				return;
			}
		}
	}

	public static void removeTask(Task task) {
		removeTask(task.getIdentifier());
	}

	public static boolean hasTask(String identifier) {
		for (Task task : tasks) {
			if (task.getIdentifier().equals(identifier)) {
				return true;
			}
		}

		return false;
	}

	public static boolean hasTask(Task task) {
		return hasTask(task.getIdentifier());
	}

	public static List<Task> getTasks() {
		return tasks;
	}

	public static Task getLatestTask() {
		return getSize() == 0 ? null : tasks.get(getSize() - 1);
	}

	public static int getSize() {
		return tasks.size();
	}

	public static void notifyTaskChanged() {
		if (observer != null) {
			observer.update();
		}
	}
}
