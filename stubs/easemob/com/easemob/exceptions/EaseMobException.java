// Stand-in for the chat SDK: its checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
