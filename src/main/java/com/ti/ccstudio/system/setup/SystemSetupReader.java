package com.ti.ccstudio.system.setup;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads target configuration files (*.ccxml): XML whose root element is
 * {@value #ROOT_ELEMENT}.
 */
public class SystemSetupReader
{
    /** Root element of a target configuration file. */
    public static final String ROOT_ELEMENT = "configurations"; //$NON-NLS-1$

    /** File extension of a target configuration file. */
    public static final String FILE_EXTENSION = "ccxml"; //$NON-NLS-1$

    /**
     * One problem found in a target configuration file.
     */
    public static class ErrorReport
    {
        private final String message;

        public ErrorReport( String message )
        {
            this.message = message;
        }

        public String getMessage()
        {
            return message;
        }

        @Override
        public String toString()
        {
            return message;
        }
    }

    /**
     * Reads a target configuration file.
     *
     * @param file
     *            the fully qualified file path.
     * @param errors
     *            receives one report for each problem found in the file.
     * @return the root element, or null when the file has errors.
     * @throws HardwareDbException
     *             if the file cannot be read.
     */
    public static Element read( String file, List<ErrorReport> errors ) throws HardwareDbException
    {
        File f = new File( file );
        if( !f.isFile() || !f.canRead() )
        {
            throw new HardwareDbException( "Cannot read target configuration file " + file, null ); //$NON-NLS-1$
        }
        Element root;
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Reports parse errors through the exception only, not on the console
            builder.setErrorHandler( new DefaultHandler() );
            root = builder.parse( f ).getDocumentElement();
        }
        catch( SAXException e )
        {
            errors.add( new ErrorReport( e.getMessage() ) );
            return null;
        }
        catch( IOException | ParserConfigurationException e )
        {
            throw new HardwareDbException( "Cannot read target configuration file " + file, e ); //$NON-NLS-1$
        }
        if( !ROOT_ELEMENT.equals( root.getTagName() ) )
        {
            errors.add( new ErrorReport( "Root element is <" + root.getTagName() + ">, not <" //$NON-NLS-1$ //$NON-NLS-2$
                    + ROOT_ELEMENT + ">" ) ); //$NON-NLS-1$
            return null;
        }
        return root;
    }
}
