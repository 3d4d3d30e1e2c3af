/*
 * Parses a document-list feed with SAX into a DocumentListFeed, one BaseEntry per entry element.
 * pasre creates a fresh feed in the shared entries field, wires a NewHandler into a ParserAdapter
 * whose entity resolver returns empty input, and returns that feed once parsing ends. The handler
 * tracks which element it is inside with boolean flags set in startElement and cleared in
 * endElement. Its characters method appends text to the matching field of the current entry,
 * because SAX may split one text node across several calls. Elements are matched by qualified
 * name, so a prefix such as gd: must match exactly.
 */
package com.tf.gdata.util;

import com.tf.gdata.data.BaseEntry;
import com.tf.gdata.data.DateTime;
import com.tf.gdata.data.docs.DocumentListFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * XML Parser
 *  
 *
 */
public class FeedParser<E extends BaseEntry> {

	/*********************************************	 
	 *  						<feed>
	 *  		  						- <entry>
	 *  					<id>
	 *  					<gd:resourceId>
	 *  					<published>	
	 *  					<updated>
	 *  					<title>
	 *  					<content>
	 *  					<link rel="alternate" type="text/html" href="http://docs.google.com/A.abaeriuqbeiabue" /> 
	 *  					<link rel="self" type="application/atom+xml"  		/>
	 *  					<author>							
	 *  					- <gd:resourcetype>
	 *  		  		</entry>
	 *  		  		
	 *  						- <entry>
	 *  		</entry>
	 *  					 
	 *  						- <entry>
	 *  		</entry>
	 * 
	 * 						</feed>
	**********************************************/

	private static final String ATT_LINK_REL = "rel";
	private static final String ATT_LINK_HREF = "href";
	private static final String ATT_ENTRY_ETAG = "gd:etag";
	private static final String ATT_COTENT_SRC = "src";

    private static final String TAG_ENTRY = "entry";
	private static final String TAG_ID = "id";
	private static final String TAG_TITLE = "title";
	private static final String TAG_AUTHOR = "author";
	private static final String TAG_NAME = "name";
	private static final String TAG_UPDATED = "updated";
	private static final String TAG_LINK = "link";	
	private static final String TAG_CONTENT = "content";    
	private static final String TAG_RESCOUREID = "gd:resourceId";
	
	private static final String VAL_LINK_REL_ALTERNATE = "alternate";
	
	/**
	 * Replaced at the start of each pasre call and filled by the handler as each entry element
	 * closes.
	 */
	private DocumentListFeed<E> entries;

	public DefaultHandler createHander() {
		return new NewHandler();
	}

	public DocumentListFeed<E> pasre(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		entries = new DocumentListFeed<E>();
		
		NewHandler handler = new NewHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		ParserAdapter adapter = new ParserAdapter(parser.getParser());
	
		adapter.setContentHandler(handler);
		// never resolve external entities of the feed
		adapter.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// Handler callbacks run during this call, so entries is complete when it returns.
		adapter.parse(new InputSource(inputStream));
		
		return entries;
	}
	
	class  NewHandler extends DefaultHandler {

		/**
		 * in_entry gates all text capture in characters, while the other flags toggle on any
		 * matching element, inside an entry or not.
		 */
		private boolean in_entry = false;
		private boolean in_id = false;
		private boolean in_updated = false;
		private boolean in_title = false;
		private boolean in_content = false;
		private boolean in_resourceid = false;
		private boolean in_author = false;
		private boolean in_author_name = false;
		
		/**
		 * Holds the updated text gathered so far in the current entry, so a date split across
		 * characters calls is parsed again from the joined text each time.
		 */
		private String updated;
		
		private E entry = null;
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (in_entry) {
				String value = new String(ch, start, length);
				if (in_id) {
					String entryId = entry.getId();
					if (entryId != null){
						entryId += value;
					} else {
						entryId = value;
					}
					entry.setId(entryId);
				} else if (in_updated) {
					if (updated != null){
						value = updated + value;
					}
					// A failed parse of partial text is ignored; the next chunk re-parses the
					// longer joined value and sets the time once it is complete.
					try {
						long time = DateTime.parseDateTime(value).getValue();
						entry.setUpdated(time);
					} catch (NumberFormatException e) {
					}
					updated = value;
				} else if (in_title) {
					String title = entry.getTitle();
					if(title != null) {
						title += value;
					} else {
						title = value;
					}
					entry.setTitle(title);
				} else if (in_content) {
					String content = entry.getContent();
					if(content != null) {
						content += value;
					} else {
						content = value;
					}
					entry.setContent(content);
				} else if (in_resourceid) {
					String rid = entry.getResourceId();
					if (rid != null) {
						rid += value;
					} else {
					rid = value;
						
					}
					entry.setResourceId(rid);
				} else if (in_author_name && in_author) {
					String name = entry.getAuthor();
					if(name != null) {
						name += value;
					} else {
						name = value;
					}
					entry.setAuthor(name);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (TAG_ENTRY.equals(qName)) {
				in_entry = false;
				// Adds the finished entry; startElement replaces entry when the next entry begins.
				if (entry != null) {
					entries.addEntry(entry);
					
				}
				
				// 초기화, 새로운 entry가 들어오면 updated를 초기화 한다.
				updated = null;
				
			} else if (TAG_ID.equals(qName)) {
				in_id = false;
			} else if (TAG_UPDATED.equals(qName)) {
				in_updated = false;
			} else if (TAG_TITLE.equals(qName)) {
				in_title = false;
			} else if (TAG_CONTENT.equals(qName)) {
				in_content = false;
			} else if (TAG_RESCOUREID.equals(qName)) {
				in_resourceid = false;
			} else if (TAG_AUTHOR.equals(qName)) {
				in_author = false;
			} else if (TAG_NAME.equals(qName)) {
				in_author_name = false;
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,  Attributes attributes) {
			
		if (TAG_ENTRY.equals(qName)) {
				in_entry = true;
				// Because E is erased, the object is always a plain BaseEntry whatever type
				// argument the caller chose.
				entry = (E) new BaseEntry();
				entry.setEtag(attributes.getValue(ATT_ENTRY_ETAG));

				// 초기화, 새로운 entry가 들어오면 updated를 초기화 한다.
				updated = null;
				
			} else if (TAG_ID.equals(qName)) {
				in_id = true;
			} else if (TAG_UPDATED.equals(qName)) {
				in_updated = true;
			} else if (TAG_TITLE.equals(qName)) {
				in_title = true;
			} else if (TAG_CONTENT.equals(qName)) {
				in_content = true;
				// The src attribute seeds content, so any inline text is appended after it; when
				// src is absent the seed is null and text starts fresh.
				entry.setContent(attributes.getValue(ATT_COTENT_SRC));
				
			} else if (TAG_RESCOUREID.equals(qName)) {
				in_resourceid = true;
			} else if (TAG_AUTHOR.equals(qName)) {
				in_author = true;
			} else if (TAG_NAME.equals(qName)) {
				in_author_name = true;
			} else if (TAG_LINK.equals(qName) && in_entry) {
				String linkRel = attributes.getValue(ATT_LINK_REL);
				if (linkRel != null && linkRel.equals(VAL_LINK_REL_ALTERNATE)){
					entry.setLink(attributes.getValue(ATT_LINK_HREF));
				}				
			}
		}
	
	}


}
