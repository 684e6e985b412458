/*
 * Builds a PutHistory request from a caller-set name and flags, entity-escaping the name before it
 * goes into the XML.
 */
package com.galdetix.director.rhapsody.command;

public class PutRhapsodyHistoryCommand extends RhapsodyCommand
{
    private String name;
    /**
     * Unlike the other commands here, which hard-code InterestFlags 2, this value comes from the
     * caller and stays 0 until setFlags is called.
     */
    private int flags;
    
    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public int getFlags()
    {
        return flags;
    }

    public PutRhapsodyHistoryCommand()
    {
        setSoapRequest(true);
        setCommandId(28);
    }

    @Override
    public String buildRequest(long requestId)
    {
        // A null name makes escapeXml return null, which concatenation writes as the text null.
        return "<C4SoapRequest>" +
            "<Function>PutHistory</Function>" +
            "<Data>" +
            "<Name>" + escapeXml(name) + "</Name>" +
            "<InterestFlags>" + flags + "</InterestFlags>" +
            "</Data>" +
            "</C4SoapRequest>";
    }

    /**
     * Replaces the five XML special characters with entities, so a&b becomes a&amp;b. Returns null
     * for null input.
     */
    private static String escapeXml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Characters are read from text and written to a separate builder, so the & of an
            // entity just written is never escaped again: < becomes &lt;, not &amp;lt;.
            switch (c)
            {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&apos;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
