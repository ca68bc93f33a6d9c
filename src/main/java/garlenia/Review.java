/*
 * Reads a review file into a public DOM document and keeps the file's path next to it. Both fields
 * are set once, by the constructor. The static load method is shared with Language and does the
 * parsing and whitespace stripping for both. So any code that walks the tree never meets text
 * nodes that hold only layout.
 */
package garlenia;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A review file (.rm5) read into a DOM document. GO writes the document back to path.
 */
public class Review {

    public Document doc;
    public String path;

    public Review(File file) throws ParserConfigurationException, SAXException, IOException,
      XPathExpressionException {
        doc = load(file);
        path = file.getPath();
    }

    /**
     * Parses an XML file and removes its whitespace-only text nodes, so that the line breaks and
     * indentation of a file are not counted or cast as children by the write methods.
     */
    static Document load(File file) throws ParserConfigurationException, SAXException, IOException,
      XPathExpressionException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
          .evaluate("//text()[normalize-space(.) = '']", document, XPathConstants.NODESET);
        for (int i = 0; i < blanks.getLength(); i++) {
            Node blank = blanks.item(i);
            // Each blank node is detached from its own parent. Elements and text with any visible
            // character are left in place.
            blank.getParentNode().removeChild(blank);
        }
        return document;
    }
}
