/*
 * Holds one parsed language document, with its whitespace-only text removed by Review.load. Any
 * read or parse error passes to the caller, and no Language is made.
 */
package garlenia;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A language file (.xml) of sentence templates, read the same way as a review.
 */
public class Language {

    public Document lang;

    public Language(File file) throws ParserConfigurationException, SAXException, IOException,
      XPathExpressionException {
        lang = Review.load(file);
    }
}
