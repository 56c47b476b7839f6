/*
 * Holds one task's full record: acceptance, optional approval and assignee, attachments, comments,
 * planned entries, status, type, timestamps and text.
 */
package dk.taltatix.beboerapp.models

import java.util.Date

/**
 * The only var field is unreadTenantComments, and the lists are mutable ArrayLists, so changing
 * either alters equals and hashCode results.
 */
data class FullTaskModel(
    val accept: TaskAcceptModel,
    val approval: TaskApprovalModel?,
    val assignedTo: AssignedTo?,
    val attachments: ArrayList<Attachment>,
    val comments: ArrayList<Comment>,
    val createdTimestamp: Date,
    val deadline: Date?,
    val description: String,
    val planned: ArrayList<Planned>,
    val status: TaskStatus,
    val statusTimestamp: Date?,
    val taskId: Long,
    val taskType: TaskTypeModel,
    val timeIndication: TimeIndication?,
    val title: String,
    var unreadTenantComments: Int
)
