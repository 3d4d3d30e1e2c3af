/*
 * Reads the fileSharing element's attributes into the book's function settings: the read-only
 * recommendation, the reservation password, the password hash settings and the user name.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

class FileSharingAction extends TagAction {
    final CVWorkbookImporter importer;

    FileSharingAction(CVWorkbookImporter importer) {
        super();
        this.importer = importer;
    }

    @Override
    public void start(String localName, Attributes attributes) {
        String readOnly = attributes.getValue("readOnlyRecommended");
        // Only the value "1" sets the recommendation; other values leave it unchanged.
        if (readOnly != null && readOnly.equals("1")) {
            importer.book.getFunctions().setReadOnlyRecommended(true);
        }
        String reservationPassword = attributes.getValue("reservationPassword");
        if (reservationPassword != null) {
            // The password is read as hexadecimal, so "ABCD" becomes 43981. Text that is not hex
            // throws NumberFormatException.
            int reservation = Integer.parseInt(reservationPassword, 16);
            importer.book.getFunctions().reservationPassword = reservation;
        }
        String algorithmName = attributes.getValue("algorithmName");
        if (algorithmName != null) {
            // The algorithm name, hash, salt and spin count are stored as the raw attribute
            // strings, without parsing.
            importer.book.getFunctions().algorithmName = algorithmName;
        }
        String hashValue = attributes.getValue("hashValue");
        if (hashValue != null) {
            importer.book.getFunctions().hashValue = hashValue;
        }
        String saltValue = attributes.getValue("saltValue");
        if (saltValue != null) {
            importer.book.getFunctions().saltValue = saltValue;
        }
        String spinCount = attributes.getValue("spinCount");
        if (spinCount != null) {
            importer.book.getFunctions().spinCount = spinCount;
        }
        String userName = attributes.getValue("userName");
        if (userName != null) {
            importer.book.getFunctions().setUserName(userName);
        }
    }
}
