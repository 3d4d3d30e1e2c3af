/*
 * Declares an empty package-private class with no members.
 */
package com.tf.calc.filter.xlsx.reader;

class ConnectionsImporter$1 {
}
