package dk.taltatix.beboerapp.models.contact

class ContactGroup
