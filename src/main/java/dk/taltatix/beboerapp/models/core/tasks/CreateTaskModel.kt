package dk.taltatix.beboerapp.models.core.tasks

class CreateTaskModel
