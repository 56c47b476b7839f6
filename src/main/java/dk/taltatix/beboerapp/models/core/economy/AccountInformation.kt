package dk.taltatix.beboerapp.models.core.economy

class AccountInformation
