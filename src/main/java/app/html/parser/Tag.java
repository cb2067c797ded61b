package app.html.parser;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents a HTML tag
 */
public final class Tag {

    /** Name of the tag */
    private String name;

    /** Attributes of the tag */
    private Hashtable attributes;
    
    /** 
     * Tag type, see Tokenizer class
     * fields START (1) or END_TAG (4)
     */
    public int type;
    
    /** Position in the source */
    public int offset;  
    
    /** False if the tag closes itself, i.e. a slash or backslash
     directly precedes its closing bracket. */
    public boolean open = true;
       
    
    /**
     * Return name of the tag
     * @return String
     */
    public final String getName(){
        return name;
    }

    /**
     * Set name of the tag. A trailing slash will not be stored in the name.
     * @param tagName String
     */
    public final void setName(String tagName){
        if (tagName.endsWith("/")) {
            tagName = tagName.substring(0, tagName.length() - 1);
        }
        name = tagName.toLowerCase();
    }

    /**
     * Return attributes
     * @return Hashtable
     */
    public final Hashtable getAttributes(){
        return attributes;
    }

    /** 
     * Return the tags attributes as a string, in the format
     * "name1='value1' name2='value2' ..."
     * @return String
     */
    private String attributesString(){

        StringBuffer buffer = new StringBuffer();
        Object key = null;
        String val;
        
        Enumeration keys = null;
        if (attributes != null) keys = attributes.keys();
        
        while (keys != null && keys.hasMoreElements()){
            key = keys.nextElement();
            val = attributes.get(key).toString();
            buffer.append(key + "='" + val + "'" + (keys.hasMoreElements() ? " ":""));
        }
        
        return buffer.toString();
    }

    /**
     * Return the value of attribute <i>attrName</i>.
     * @param attrName String
     * @return String
     */
    public final String getAttribute(String attrName){
        if (attributes != null && attributes.get(attrName) != null) return attributes.get(attrName).toString();
        return null;
    }

    /** 
     * Return the type, name and attributes of the tag as a string.
     * Example: "</font color='blue'>"
     * @return String
     */
    public final String toString(){
        return "<" + (type ==Tokenizer.END_TAG ? "/":"") + name + " " +
                attributesString() + ">";
    }

    /**
     * Parse one attribute from the tags String and add it.
     * @param text String
     */
    public final void parseAttribute(String text){
        String attName, attValue;
        
        if (text.indexOf('=') > 0){
            if (attributes == null) 
                attributes = new Hashtable();
            
            attName = text.substring(0, text.indexOf('=')).trim();

            attValue = text.substring(text.indexOf('=') + 1).trim();

            if (attValue.endsWith("/") || attValue.endsWith("?")) 
                attValue = attValue.substring(0, attValue.length() - 1);

            if (attValue.startsWith("'") || attValue.startsWith("\"")) 
                attValue = attValue.substring(1);
            
            if (attValue.endsWith("'") || attValue.endsWith("\"")) 
                attValue = attValue.substring(0, attValue.length() - 1);
                                
            attributes.put(attName.toLowerCase(), attValue);
        }
    }

    /**
     * Check if this tag has attributes set.
     * @return boolean
     */
    public final boolean hasAttributes(){
        if (attributes != null) return true; 
        return false;    
    }
}
