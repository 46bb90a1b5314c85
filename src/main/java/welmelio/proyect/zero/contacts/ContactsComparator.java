/*
 * Orders contacts by display name alphabetically, ignoring case, for the sorting in
 * ContactManager.
 */
package welmelio.proyect.zero.contacts;

import java.util.Comparator;

import welmelio.proyect.zero.contacts.model.IDBContact;

public class ContactsComparator implements Comparator<IDBContact> {

    @Override
    public int compare(IDBContact object1, IDBContact object2) {         
        return object1.getDisplayName().compareToIgnoreCase(object2.getDisplayName());
    }

}
