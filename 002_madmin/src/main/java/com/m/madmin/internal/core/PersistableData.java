package com.m.madmin.internal.core;

import com.m.madmin.core.exception.DataException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * A memento over an XML element: attributes hold the values, child elements the nested data and
 * a text node the text data. Roots are read from a <code>Reader</code> and saved to a
 * <code>Writer</code>.
 */
public class PersistableData {

	private final Document fDocument;

	private final Element fElement;

	private PersistableData(Document document, Element element) {
		fDocument = document;
		fElement = element;
	}

	/**
	 * @param reader the XML text
	 * @return the root element read from the reader
	 * @throws DataException if the text cannot be read or is not XML
	 */
	public static PersistableData createReadRoot(Reader reader) throws DataException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(reader));
			return new PersistableData(document, document.getDocumentElement());
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	/**
	 * @param type the name of the root element
	 * @return an empty root to write into
	 */
	public static PersistableData createWriteRoot(String type) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element element = document.createElement(type);
			document.appendChild(element);
			return new PersistableData(document, element);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public PersistableData createChild(String type) {
		Element child = fDocument.createElement(type);
		fElement.appendChild(child);
		return new PersistableData(fDocument, child);
	}

	/** @return the first child of the given type, or null */
	public PersistableData getChild(String type) {
		PersistableData[] children = getChildren(type);
		return children.length == 0 ? null : children[0];
	}

	/** @return the children of the given type, never null */
	public PersistableData[] getChildren(String type) {
		List<PersistableData> children = new ArrayList<PersistableData>();
		NodeList nodes = fElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && type.equals(node.getNodeName())) {
				children.add(new PersistableData(fDocument, (Element) node));
			}
		}
		return children.toArray(new PersistableData[children.size()]);
	}

	/** @return the value of the attribute, or null if it is not set */
	public String getString(String key) {
		return fElement.hasAttribute(key) ? fElement.getAttribute(key) : null;
	}

	/** @return the value of the attribute as an integer, or null if it is not set or not a number */
	public Integer getInteger(String key) {
		try {
			return Integer.valueOf(fElement.getAttribute(key));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** @return the text of this element, or null if it has none */
	public String getTextData() {
		NodeList nodes = fElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Text) {
				return nodes.item(i).getNodeValue();
			}
		}
		return null;
	}

	public void putString(String key, String value) {
		if (value != null) {
			fElement.setAttribute(key, value);
		}
	}

	public void putInteger(String key, int value) {
		fElement.setAttribute(key, String.valueOf(value));
	}

	public void putTextData(String data) {
		fElement.appendChild(fDocument.createTextNode(data));
	}

	/**
	 * Writes the whole document as XML and flushes the writer; the caller closes it.
	 */
	public void save(Writer writer) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(fDocument), new StreamResult(writer));
		} catch (Exception e) {
			throw new IOException(e);
		}
		writer.flush();
	}
}
