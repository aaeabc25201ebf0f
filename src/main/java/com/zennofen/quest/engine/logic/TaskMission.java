/*
 * Holds one mission task whose status, subtask and new flag are mirrored in the game preferences
 * under keys built from the id, such as id + ".status". The getters for these three reread
 * storage, so saved values override the fields. The setters write and flush at once. Any change
 * that marks the task as new also makes GameManager recount the new tasks.
 */
package com.zennofen.quest.engine.logic;

import com.badlogic.gdx.utils.Array;
import com.zennofen.quest.engine.managers.GameManager;

public class TaskMission {
	String id, title, description, subTask;
	int status, currentTask;
	Array<String> arrTask;
	boolean isNew;
	
	public TaskMission(String id, int status, String subTask, String title, String description, Array<String> arrTask, boolean isNew) {
		this.status = 0;
		this.isNew = false;
		
		this.id = id;
		this.status = status;
		this.title = title;
		this.description = description;
		this.arrTask = arrTask;
		this.isNew = isNew;
		this.subTask = subTask;
		// currentTask lives only in memory and starts at 0 for every new object.
		this.currentTask = 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		// Follows the stored progress, so a restart or a new game shows the saved status.
		this.status = GameManager.getInstance().getPreferences().getInteger(this.getId() + ".status", status);
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		int oldStatus = GameManager.getInstance().getPreferences().getInteger(this.getId() + ".status", 0);
		GameManager.getInstance().getPreferences().putInteger(this.getId() + ".status", status);
		GameManager.getInstance().getPreferences().flush();
		
		// The check compares against the stored status, which defaults to 0, not against the
		// field. For example, with 1 stored, setting 2 marks the task new, setting 2 again does
		// not, and setting 0 never does.
		if (oldStatus != status && status > 0) this.setIsNew(true);
	}
	
	public int getCurrentTask() {
		return currentTask;
	}

	public void setCurrentTask(int currentTask) {
		this.currentTask = currentTask;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Array<String> getArrTask() {
		return arrTask;
	}

	public void setArrTask(Array<String> arrTask) {
		this.arrTask = arrTask;
	}

	public String getSubTask() {
		this.subTask = GameManager.getInstance().getPreferences().getString(this.getId() + ".subtask", subTask);
		return subTask;
	}

	public void setSubTask(String subTask) {
		this.subTask = subTask;
		String oldSubTask = GameManager.getInstance().getPreferences().getString(this.getId() + ".subtask", "");
		GameManager.getInstance().getPreferences().putString(this.getId() + ".subtask", subTask);
		GameManager.getInstance().getPreferences().flush();
		
		// The task is marked new whenever the stored subtask differs from the given one; setting
		// the same subtask again leaves the flag alone.
		if (!oldSubTask.equals(subTask)) this.setIsNew(true);
	}
	
	public void setIsNew(boolean value) {
		this.isNew = value;
		GameManager.getInstance().getPreferences().putBoolean(this.getId() + ".new", this.isNew);
		GameManager.getInstance().getPreferences().flush();
		// Every write of the flag triggers a recount, so callers need not update the counter
		// themselves.
		GameManager.getInstance().updateCountNewTask();
	}
	
	public boolean getIsNew() {
		// The stored flag wins, so a task that was never flagged reads as false, whatever the
		// constructor was given.
		this.isNew = GameManager.getInstance().getPreferences().getBoolean(this.getId() + ".new", false);
		return isNew;
	};
}
