/*
 * Declares an empty public class with no fields or methods.
 */
package com.report;

public class ReportInHTMLClass {

}
