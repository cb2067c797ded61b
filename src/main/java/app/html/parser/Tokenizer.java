package app.html.parser;

import app.reader2.Timeouts;
import app.ui2.CommonUtils;
import app.reader3.InputSource;

/**
 * This class splits a HTML source string into tokens. These tokens will be 
 * returned by nextToken().<br><br>
 *
 * Tokens can either be tags (an angle bracket followed by any char indicates
 * a begin of a tag) or normal texts, or end tags (angle bracket + slash). 
 * If nextToken() returns START or END_TAG, readTag() will return the whole
 * tag enclosed in the brackets in a Tag instance. If it returns TEXT, the text 
 * following the tag can be read with readText(). The text token ends as soon 
 * as any tag begins.
 */
public final class Tokenizer {

    /** Input stream */
    private InputSource source;
    
    /** Current position */
    private int position = 0;

    
    /**
     * Constants describing the current parse state.
     * A tag start was read
     * (might still be either start or end tag - see type parameter
     * of Tag class)
     */
    public static final int START = 1;
    
    /**
     * Initial state before anything has been read
     */
    protected static final int INITIAL = 3;

    /**
     * Reading is at end of text
     */
    public static final int END = 2;
    
    /**
     * Document is at end tag and next tag will be read with readTag()
     */
    public static final int END_TAG = 4;
    
    /**
     * A closing bracket was read, text may follow
     */
    public static final int TEXT = 5;
   
    /**
     * Any neutral state that does not indicate end of text, start or end of tag.
     * Just indicates that readChar is needed (or nothing at all yet read) */
    protected static final int NOTHING = 10;
   
   /** Current parse state, one of the protected state fields */
    private int state = INITIAL;
    
    /** Last parse state returned to the caller of nextToken() */
    private int lastState = NOTHING;
    
   /** Buffer for reading content */
    private char[] buffer;
    
    /** Current position within the buffer */
    private int bufferIndex = 0;
    
    /** Number of characters read into the current buffer */
    private int bufferLength ;
            
    /** Buffer size, contains content read with each fillBuffer() call */
    private int bufferSize = 8; 
    
    /** With readChar(), the next char will be assigned to this field
    * which will then be returned instead, if this field has a value */
    private char pushedBack = (char) 0;
    
    /** Tag that was last read */
    private Tag currentTag;
    
    /** Text that was last read */
    private String currentText = null;

    /** String to parse, can be used instead of InputSource */
    private StringBuffer sourceBuffer;
    
    /** Buffer of characters read by readChar() that can be inserted in the
     * output document */
    private char[] collectBuffer;
    
    /** Number of characters collected */
    private int collectedCount;
    
    /** Constructor for given string. */
    public Tokenizer(StringBuffer text){
        sourceBuffer = text;
        this.buffer = new char[bufferSize];
        encoding = "iso";
    }
    
    /** Character encoding in the underlying resource (if known) */
    private String encoding;

    /** 
     * Constructor with an encoding already detected. Characters will be read
     * using the given encoding. 
     */
    public Tokenizer(String source, String encoding){

       this.buffer = new char[bufferSize];

        this.encoding = encoding;
        this.source = InputSource.open(source, encoding);
    }

    /** 
     * Constructor with unknown encoding. 
     */
    public Tokenizer(String source){

        buffer = new char[bufferSize];

        this.source = InputSource.open(source, "iso");
    }
    
    /**
     * Fill the next chunk of the input buffer.
     * @return Number of characters read, -1 for end
     */
    private int fillBuffer(){

        // with a known encoding, use the larger configured buffer size
        if (encoding != null) {

           if (buffer.length < Timeouts.getChunkSize()) {
              this.bufferSize = Timeouts.getChunkSize();
              this.buffer = new char[bufferSize];
           }
        }

        if (sourceBuffer != null){

            if (sourceBuffer.length() == position) return -1;
                                    
            int endPos = position + bufferSize;
            if (endPos > sourceBuffer.length()) 
                endPos = sourceBuffer.length();
            
            sourceBuffer.getChars(position, endPos, buffer, 0);
            return (endPos - position);
        }
        else return source.readChars(buffer);
    }

    /**
     * Read until next tag and return its related state.<br>
     * Note that while a tag is read, state will still indicate that there was no
     * tag until the tag is fully read (then start or end state is returned).
     * @return  START, END_TAG, TEXT or END.
     */
    public final int nextToken(){
        if (state == END) return state;

        currentTag = null;
        currentText = null;

        // if the last state is not returned, return it now
        if (state != lastState){
            lastState = state;
            return state;
        }

        lastState = state;
        
        // read next tag or text

        readChar();
        while (state == NOTHING)
           readChar();
        
        return state;
    }
    
    /** 
     * Read text until next tag starts.
     * Returns null if not TEXT state currently.
     */
    public final String readText() {

        if (currentText != null) return currentText;

        if (state != TEXT){
            return null;
        }

        /*
         * We can be in TEXT state without the prior nextToken returning TEXT.
         * We just set the current state to the nextToken state and it will be
         * fine then. 
         *
         * If we would not do this, we could not read a tag without reading any
         * text first.
         */
        lastState = state;
                
        // read the first char
        char current = readChar();
        StringBuffer buffer = new StringBuffer();
                
        /*
         * While text goes on, read all of it to buffer.
         */
        while (current != '<' && current != (char) 0){
            buffer.append(current);
            current = readChar();
        }
        
        currentText = buffer.toString();
        return currentText;
    }
    
    /** 
     * Read the last found tag.
     * returns null if not START or END_TAG state yet. 
     */
    public final Tag readTag(){

        if (currentTag != null) return currentTag;

        // a tag was found: read it!
        if (state != START && state != END_TAG){
            return null;
        }

        /*
         * We can be in START or END_TAG state without the prior nextToken
         * returning it. We just set the current state to the nextToken state
         * and it will be fine then. 
         *
         * If we would not do this, we could not read a tag without reading any
         * text first.
         */
        lastState = state;
        char toCheck = (char)0;
        
        // if this is END_TAG state, skip the slash after the opening bracket
        int type = START;
        if (state == END_TAG){
            // skip slash
            readChar(); 
            type = END_TAG;
        }

        // read the first char
        char current = readChar();
        
        // collect the tag name and attributes
        StringBuffer buffer = new StringBuffer();
        currentTag = new Tag();
        char quote = (char) 0;

        // read the tag plus attributes, split at white space outside quoted values
        while (current != '>' && current != '\0'){
            if (quote == 0 && (current == ' ' || current == '\t' || current == '\n' || current == '\r')){
                parseTagToken(buffer.toString(), currentTag);
                buffer = new StringBuffer();
            }
            else if (current == quote) quote = (char) 0;
            else if (quote == 0 && (current == '"' || current == '\'')) quote = current;
            buffer.append(current);             
            toCheck = current;
            current = readChar();
        }
        
        parseTagToken(buffer.toString(), currentTag);

        // check if slash or backslash appeared at the end of the tag
        if (toCheck == '/' || toCheck == '\\'){
            currentTag.open = false;
        }
        
        currentTag.type = type;
        currentTag.offset = position;
        return currentTag;
    }
    
    /**
     * Parse one token from the tags attribute string and add it.
     * @param tag Tag
     * @param text String
     */
    private static void parseTagToken(String text, Tag tag){

        String token;

        if (text.length() > 0){
            if (tag.getName() != null){
                token = text.trim();
                tag.parseAttribute(token);
            }
            else{
                token = text.trim();
                tag.setName(token);
            }
        }
    }

    /**
     * Read character by character from input file stream. 
     * <ul>
     * <li>Indicate end of file or start of tag with END or START state.
     * <li>Check META tags for explicit character set information.
     * <li>Add the read character to the collectBuffer if
     *     an insertion point has been set.
     * </ul>
     *
     * @return the next char read.
     */
    private char readChar(){
        char current;
        boolean end = false;
        
        if (pushedBack != (char) 0){
            current = pushedBack;
            pushedBack = (char) 0;
        }
        else{
            // fill buffer the first time
            if (position == 0){
                bufferLength = fillBuffer();
            }

            // every char of the input was read: no stale buffer chars after its end
            if (bufferIndex >= bufferLength){
                state = END;
                return (char) 0;
            }

            // read char
            current = buffer[bufferIndex];
            bufferIndex++;

            // if not UTF-8 record one byte at a time...
            if ((sourceBuffer != null) || (!source.encoding.equals("utf-8"))) {
               position++;
            }

            // determine a UTF-8 multi-byte encoding and record accordingly
            else {
               position += CommonUtils.utf8Length(current);
            }
            
            if (sourceBuffer != null && position > sourceBuffer.length() || 
                source != null && position > source.length) {
                end = true;
                bufferLength = 0;
            }
            
            // if end of buffer is reached, try to fetch a new buffer
            else if (bufferIndex >= bufferLength){
                bufferIndex = 0;

                // only try to get another buffer if the last is fully loaded
                // i.e. there is likely more content to read
                if (bufferLength == bufferSize){
                   bufferLength = fillBuffer();
                }
                else {
                    end = true;
                    bufferLength = 0;
                }
            }

            // if there is a buffer to collect the chars, add the char.
            // Note that this method does not insert the chars,
            // it only collects them for later insertion.
            if ((collectBuffer != null) && 
                (collectedCount < collectBuffer.length)){

               collectBuffer[collectedCount] = current;
               collectedCount++;
            }
        }

        // if current char is start of tag, push back and set tag start state.
        if (current == '<'){
            pushedBack = readChar();
            // if slash follows the opening bracket, set end tag state
            if (pushedBack == '/') state = END_TAG;
            else state = START;
        }

        // if read failed, return end of stream state
        else if (end) state = END;
        
        // a closing bracket was read, text may follow
        else if (current == '>') state = TEXT;

        // generic read state (no start, end or text state)
        else state = NOTHING;

        // if encoding not yet known, look for a character set keyword
        // and retrieve the character set name following it
        if (encoding == null && position < 2000){
            char lower = Character.toLowerCase(current);

            if (!metaFound){
                checkMetaKeywordMatch(lower);
            }
            else{
                // collect 20 characters following the keyword
                if (metaName.length() < 20)
                    metaName += lower;
                // then detect the character set from them
                else{
                    encoding = CommonUtils.detectCharset(metaName);
                    source.encoding = encoding;
                }
            }
        }

        return current;
    }
    
    /* English names of possible character set definitions */
    private String[] metaKeywords = {"charset", "encoding"};
    
    /* Number of characters of the related keyword matching the current char sequence */
    private int[] keywordMatch = new int[2];
    
    private boolean metaFound = false;
    private String metaName = "";
    
    /**
     * Check if a character of a META statement contains one of the keywords
     * related to the specification of a character set.
     */
    private void checkMetaKeywordMatch(char c){
        for (int i = 0; i < metaKeywords.length; i++){

                // increase number of matching characters when there is a match
                // or set 0 if not
                if (metaKeywords[i].charAt(keywordMatch[i]) == c)
                    keywordMatch[i]++;
                else keywordMatch[i] = 0;

                // if last character is reached of one of the keywords
                // indicate this with the metaFound boolean,
                // the following characters of the tag will contain
                // the character set name
                if (keywordMatch[i] >= metaKeywords[i].length()){
                    metaFound = true;
                }
        }
    }

    /**
     * Return current position in buffer or stream
     * @return int
     */
    public final int getPosition(){
       return position;
    }

    /** Close the input */
    public final void closeInput() {
        if (sourceBuffer == null)
            source.close();
    }

    /**
     * Set the buffer in which to collect characters as they are read
     * from this tokenizer.
     *
     * @param collectBuffer Buffer to collect the subsequently read chars
     */
    public final void setCollectBuffer(char[] collectBuffer){
        this.collectBuffer = collectBuffer;
    }

    /**
     * Stop to add characters to the collectBuffer (if a collectBuffer
     * was set by calling setCollectBuffer()). Subsequent characters are 
     * no longer added to the collect buffer.
     */
    public final int stopCollecting(){

        collectBuffer = null;
        int counter = collectedCount - 1;
        collectedCount = 0;

        // the last collected character is not counted
        return counter;
    }
    
    /** 
     * Return content length.
     */
    public final int getLength() {
        if (source != null) {
            return source.length;
        }
        else {
            return sourceBuffer.length();
        }
    }
    
    public final String getEncoding(){
        return source != null ? source.encoding : encoding;
    }
}
