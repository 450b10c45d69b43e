/*
 * Stands in for xUtils' (com.lidroid.xutils) DbException, which no registry serves: the checked
 * error the app's download manager declares for its record keeping.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
