package io.pivotal.snap.controller;

import java.io.IOException;

/**
 * Unchecked wrapper that carries an IOException from an Excel export as its cause.
 */
public class ExportExcelException extends RuntimeException {

    public ExportExcelException(IOException iox) {
        super(iox);
    }
}
