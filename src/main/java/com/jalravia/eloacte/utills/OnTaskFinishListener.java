/*
 * Callback that the tasks use to deliver their result on the main thread.
 */
package com.jalravia.eloacte.utills;

import com.jalravia.eloacte.model.ServiceResponse;

/** Implemented by the screen that started a task, to receive the task's reply. */
public interface OnTaskFinishListener {
	void onTaskFinish(ServiceResponse serviceResponse);
}
