// Stand-in for MuPDF's com.artifex.mupdf.fitz.Document (native library, not served here): opens a PDF
// file through Apache PDFBox and answers its page count, pages and metadata.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.io.File;
import java.io.IOException;

public class Document {

    private PDDocument pdf;

    private Document(PDDocument pdf) {
        this.pdf = pdf;
    }

    public static Document openDocument(String filename) {
        try {
            return new Document(Loader.loadPDF(new File(filename)));
        } catch (IOException e) {
            throw new RuntimeException("cannot open document " + filename, e);
        }
    }

    public synchronized int countPages() {
        return pdf.getNumberOfPages();
    }

    public synchronized Page loadPage(int number) {
        return new Page(pdf.getPage(number));
    }

    /**
     * Keys as MuPDF names them: "format" (e.g. "PDF 1.7"), "encryption" and "info:Title",
     * "info:Author", ... from the document information dictionary; null for an unknown key.
     */
    public synchronized String getMetaData(String key) {
        if ("format".equals(key)) {
            return "PDF " + pdf.getVersion();
        }
        if ("encryption".equals(key)) {
            return pdf.isEncrypted() ? pdf.getEncryption().getFilter() : "None";
        }
        if (key != null && key.startsWith("info:")) {
            PDDocumentInformation info = pdf.getDocumentInformation();
            return info.getCustomMetadataValue(key.substring(5));
        }
        return null;
    }

    public synchronized void destroy() {
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException ignored) {
            }
            pdf = null;
        }
    }
}
