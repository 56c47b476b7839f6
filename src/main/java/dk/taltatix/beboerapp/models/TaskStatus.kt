package dk.taltatix.beboerapp.models

/**
 * TaskHelper has a branch for each constant and no else, so adding one breaks its when.
 */
enum class TaskStatus {
    None,
    Created,
    Planned,
    InProgress,
    Completed
}
