package cn.com.telvotix.beans;

/**
 * Element type of a reply that no screen reads yet; its fields are unknown.
 */
public class KeepCarItemBean {
}
