package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.common.InputImage;

import I1.j_2;

/**
 * Stand-in for ML Kit's BarcodeScanner: process() gives a task ending with the barcodes.
 */
public interface BarcodeScanner {
    j_2 process(InputImage image);

    void close();
}
