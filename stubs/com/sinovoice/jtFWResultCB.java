/*
 * Stand-in for the Sinovoice handwriting engine's result callback (com.sinovoice, a native outside
 * SDK not served by any registry): the engine hands its candidate text to callBackProc.
 */
package com.sinovoice;

public interface jtFWResultCB {

    void callBackProc(int status, int count, String text);
}
