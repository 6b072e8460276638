/*
 * Declares a model class that has no fields, constructors or methods.
 */
package com.pelveno.minhanhui.model;

public class LoginRegisterModel {
}
