package xtrace.gui;

/**
 * A profile's amount for one view type (ProfileView), split into the parts its consumers add up
 * to; all fields start at zero.
 */
final class Totals {

    long total;
    long recursive;
    long selfAcc;

    long selfUnacc;
    
    Totals(){}
}
