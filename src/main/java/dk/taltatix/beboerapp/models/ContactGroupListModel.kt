/*
 * A named ArrayList of ContactGroup that adds no members of its own.
 */
package dk.taltatix.beboerapp.models

import dk.taltatix.beboerapp.models.contact.ContactGroup

class ContactGroupListModel : ArrayList<ContactGroup>()
