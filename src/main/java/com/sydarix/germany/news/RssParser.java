package com.sydarix.germany.news;

import com.sydarix.objects.ObjectRssItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler for an RSS 2.0 feed: appends one ObjectRssItem per &lt;item&gt; to the given list,
 * with its title, link, description, pubDate (as the date) and image (the url of an enclosure or
 * of a media:content / media:thumbnail element, whichever comes first). Channel-level elements
 * outside an item are ignored. Works with namespace-aware and plain parsers alike.
 */
public class RssParser extends DefaultHandler {

    private static final String MEDIA_RSS_NS = "http://search.yahoo.com/mrss/";

    private final ArrayList<ObjectRssItem> list;
    private ObjectRssItem item = null;
    private boolean itemHasImage = false;
    private final StringBuilder text = new StringBuilder();

    public RssParser(ArrayList<ObjectRssItem> list) {
        this.list = list;
    }

    private static String name(String localName, String qName) {
        return (qName != null && qName.length() > 0) ? qName : localName;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = name(localName, qName);
        text.setLength(0);
        if (name.equalsIgnoreCase("item")) {
            item = new ObjectRssItem();
            itemHasImage = false;
            return;
        }
        if (item == null || itemHasImage) {
            return;
        }
        boolean media = name.equalsIgnoreCase("media:content") || name.equalsIgnoreCase("media:thumbnail")
                || (MEDIA_RSS_NS.equals(uri) && ("content".equals(localName) || "thumbnail".equals(localName)));
        if (name.equalsIgnoreCase("enclosure") || media) {
            String url = attributes.getValue("url");
            if (url != null && url.length() > 0) {
                item.setImage(url);
                itemHasImage = true;
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        if (item == null) {
            return;
        }
        String value = text.toString().trim();
        if (name.equalsIgnoreCase("item")) {
            list.add(item);
            item = null;
        } else if (name.equalsIgnoreCase("title")) {
            item.setTitle(value);
        } else if (name.equalsIgnoreCase("link")) {
            item.setLink(value);
        } else if (name.equalsIgnoreCase("description")) {
            item.setDescription(value);
        } else if (name.equalsIgnoreCase("pubDate")) {
            item.setDate(value);
        }
        text.setLength(0);
    }
}
