/*
 * Adds nothing to CarSeriesBean; it is a distinct type with the same fields and accessors.
 */
package cn.com.telvotix.beans;

public class CarSeriesTypeBean extends CarSeriesBean {

}
