/*
 * Commute direction; checkCommute in CommuteChecker produces only GoWork or GoHome.
 */
package kr.co.solvemex.commutecheck.model;

public enum CommuteType {
    None,
    GoWork,
    GoHome
}
