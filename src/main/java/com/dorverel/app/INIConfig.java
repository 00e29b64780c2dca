package com.dorverel.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Line-based config: ":Name" opens a section, "key=value" goes into the current section, and "//"
 * lines are skipped. Sections maps each section name to its own Hashtable of string values.
 */
public class INIConfig {
	public Hashtable Sections;
	private Hashtable CurrentSection;
	private String CurrentSectionName;
	
	public INIConfig()
	{
		Sections = new Hashtable();
	}
	public String GetStr(String SectionName, String Key)
	{
		Hashtable Section = (Hashtable)Sections.get(SectionName);
		return (Section == null?null:(String)Section.get(Key));
	}
	/**
	 * Does nothing when the section is absent; sections are created only by Load.
	 */
	public void SetStr(String SectionName, String Key, String newValue)
	{
		Hashtable Section = (Hashtable)Sections.get(SectionName);
		if (Section != null)
			Section.put(Key, newValue);
	}
	/**
	 * Returns 0 when the section or key is missing. A non-numeric value throws
	 * NumberFormatException.
	 */
	public int GetInt(String SectionName, String Key)
	{
		String s = GetStr(SectionName, Key);
		int retVal = 0;
		if (s != null) retVal = Integer.valueOf(s).intValue();
		return retVal;
	}
	/**
	 * Parses in base 16, e.g. "ff" gives 255; missing gives 0.
	 */
	public int GetHexInt(String SectionName, String Key)
	{
		String s = GetStr(SectionName, Key);
		int retVal = 0;
		if (s != null) retVal = Integer.valueOf(s,16).intValue();
		return retVal;
	}
	public Hashtable GetSection(String SectionName)
	{
		return (Hashtable)Sections.get(SectionName);
	}
	private void ParseLine(String Text, int start, int end)
	{
		// Lines of fewer than two characters, including a bare ":", are ignored.
		if (end - start < 2) return;
		if (Text.charAt(start) == '/' && Text.charAt(start+1) == '/') return;
		switch (Text.charAt(start))
		{
			case ':'://new section
					String Sec = Text.substring(start + 1, end);
					// A repeated header reopens the existing section, so keys merge and later
					// duplicates overwrite earlier ones.
					if (Sec.equals(this.CurrentSectionName)) break;
					this.CurrentSectionName = Sec;
					this.CurrentSection = (Hashtable)this.Sections.get(this.CurrentSectionName);
					if (this.CurrentSection == null)
					{
						this.CurrentSection = new Hashtable();
						this.Sections.put(this.CurrentSectionName, this.CurrentSection);
					}
					break;
			default:
					// indexOf may find an '=' on a later line; the end check rejects it. Only the
					// first '=' splits, so values may contain '='. Nothing is trimmed. A key=value
					// line before any section header belongs to no section and is skipped.
					int vOffset = Text.indexOf('=', start);
					if (vOffset < 0 || vOffset >= end || this.CurrentSection == null){
						break;
					}
					this.CurrentSection.put(Text.substring(start, vOffset),Text.substring(vOffset + 1, end));
		}
	}
	public void Load(InputStream input) throws IOException
	{
		String Content = readAllUTF8(input); 
		int ContentLen = Content.length();
		int idx = 0, LStart = 0, LEnd = 0;
		while (true)
		{
			if (idx >= ContentLen) break;
			// Accepts \n, \r and \r\n endings; the extra step over \n after \r keeps an empty line
			// from being parsed.
			switch (Content.charAt(idx))
			{
			case '\n':
			case '\r':
				LEnd = idx;
				ParseLine(Content, LStart, LEnd); idx++;
				if (idx < ContentLen && Content.charAt(idx) == '\n'){
					idx++;
				}
				LStart = idx; break;
			default:
				idx++;
			}
		}
		// Trailing text with no final newline is parsed only if it has at least two characters,
		// matching ParseLine's own minimum.
		if (LStart < ContentLen - 1)
			ParseLine(Content, LStart, ContentLen);
	}
	/**
	 * Reads the whole stream and decodes it as UTF-8. A read error reaches Load's caller.
	 */
	private static String readAllUTF8(InputStream inputStream) throws IOException{           
        ByteArrayOutputStream byteArray=new ByteArrayOutputStream(); 
        while(true){ 
        	int ch = inputStream.read();     
        	if(ch==-1){
        		break; 
        	}             
            byteArray.write(ch); 
        }      
        byte[] myData = byteArray.toByteArray();     
        return new String(myData,"UTF-8");         
    }
	@SuppressWarnings("unchecked")
	private void Finalize()
	{
	    if (Sections != null){
	    	Enumeration sectionList = Sections.elements();
	    	while (sectionList.hasMoreElements()){
	    		((Hashtable)sectionList.nextElement()).clear();
	    	}
	      Sections.clear();
	    }
		CurrentSectionName = null;
		CurrentSection = null;
		Sections = null;
	}
}
