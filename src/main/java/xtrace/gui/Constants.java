/*
 * Empty public class with no members in the gui package.
 */
package xtrace.gui;

public class Constants {

}
