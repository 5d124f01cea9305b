/*
 * Adds nothing to CarModelsBean; it is a distinct type with the same fields and accessors.
 */
package cn.com.telvotix.beans;

public class CarModelsTypeBean extends CarModelsBean {

}
