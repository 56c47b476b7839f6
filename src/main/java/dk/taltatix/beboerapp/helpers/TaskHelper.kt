/*
 * Builds the one-line status text shown for a task in a list. The localized template and its
 * arguments are chosen by TaskStatus, and dates are formatted through DateHelper with the device
 * locale.
 */
package dk.taltatix.beboerapp.helpers

import android.content.Context
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.models.TaskStatus
import java.util.Locale

class TaskHelper {
    companion object {
        fun formatTaskListString(context: Context, taskModel: SlimTaskModel): String {
            // Computed up front but used only by the Created, InProgress and Completed branches.
            var taskDateString = DateHelper.formatDate(taskModel.statusTimestamp, DateHelper.LONG_FORMATTED_DATE)

            when (taskModel.status) {
                TaskStatus.None -> {
                    return String.format(context.getString(R.string.taskhelper_taskstatus_none))
                }
                TaskStatus.Created -> {
                    return String.format(context.getString(R.string.taskhelper_taskstatus_created), taskDateString)
                }
                TaskStatus.Planned -> {
                    var assignmentString = ""
                    var date = ""
                    // Without a start date, the empty date string is passed to the template. With
                    // one, a non-empty timeIndication replaces the clock time: the date-only
                    // pattern is followed by the lowercased indication.
                    if (taskModel.period.start != null) {
                        if (taskModel.timeIndication.isNotEmpty()) {
                            date = DateHelper.formatDate(taskModel.period.start, DateHelper.DATE_ONLY_FORMATTED_DATE) + " " + taskModel.timeIndication.toLowerCase(Locale.getDefault())
                        }
                        else {
                            date = DateHelper.formatDate(taskModel.period.start, DateHelper.LONG_FORMATTED_DATE);
                        }
                    }

                    // An empty assignment leaves the assignment part blank instead of filling the
                    // sub-template with an empty name.
                    if (taskModel.assignment.isNotEmpty()) {
                        assignmentString = String.format(context.getString(R.string.taskhelper_taskstatus_planned_assignment), taskModel.assignment)
                    }

                    return String.format(context.getString(R.string.taskhelper_taskstatus_planned), date, assignmentString)
                }
                // InProgress and Completed pass assignment as is, even when it is empty.
                TaskStatus.InProgress -> {
                    return String.format(context.getString(R.string.taskhelper_taskstatus_inprogress), taskModel.assignment, taskDateString)
                }
                TaskStatus.Completed -> {
                    return String.format(context.getString(R.string.taskhelper_taskstatus_completed), taskModel.assignment, taskDateString)
                }
            }
        }
    }
}
