/*
 * Carries one request as public fields and moves it between objects and bytes using the XDR
 * Serializer. Sizing, the stream and array Save methods, and the stream and array Load methods all
 * walk the same field list in the same order, starting with a four-byte message ID when the object
 * is not a sub-message. The header object is kept and filled in place on load, while strings and
 * the int are replaced, so any field change must be mirrored in every method for the two sides to
 * stay aligned.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqToastResetDevice implements IMessage
{
    /**
     * Both Load methods hand this existing object to LoadMessage instead of assigning a new one,
     * which is why the constructor creates it.
     */
    public ReqHeader header;
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String machineID;
    public String mac;
    public String udid;
    public String reserved;
    
    /**
     * Set to true when this message is embedded in another; the four ID bytes are then skipped in
     * sizing, writing and reading alike.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqToastResetDevice()
    {
        header = new ReqHeader();
    }
    
    /**
     * Adds each field's encoded size in write order; a top-level message also counts GetIntLength
     * for the ID.
     */
    public int GetLength() throws XDRException
    {
        int length = 0;
        
        if( bSubMessageFlag == false )
            length += Serializer.GetIntLength( nMsgID );
        
        length += Serializer.GetMessageLength( header );
        length += Serializer.GetStringLength( serviceDomain, "" );
        length += Serializer.GetStringLength( oAuthProvider, "" );
        length += Serializer.GetIntLength( gameNo );
        length += Serializer.GetStringLength( machineID, "" );
        length += Serializer.GetStringLength( mac, "" );
        length += Serializer.GetStringLength( udid, "" );
        length += Serializer.GetStringLength( reserved, "" );
        
        return length;
    }
    
    /**
     * Upper bound used by Save() to size its array; it differs from GetLength only in the string
     * calls.
     */
    public int GetMaxLength() throws XDRException
    {
        int length = 0;
        
        if( bSubMessageFlag == false )
            length += Serializer.GetIntLength( nMsgID );
        
        length += Serializer.GetMessageLength( header );
        length += Serializer.GetStringMaxLength( serviceDomain, "" );
        length += Serializer.GetStringMaxLength( oAuthProvider, "" );
        length += Serializer.GetIntLength( gameNo );
        length += Serializer.GetStringMaxLength( machineID, "" );
        length += Serializer.GetStringMaxLength( mac, "" );
        length += Serializer.GetStringMaxLength( udid, "" );
        length += Serializer.GetStringMaxLength( reserved, "" );
        
        return length;
    }
    
    public void Save( OutputStream outputStream ) throws IOException, XDRException 
    {
        final DataOutputStream stream = new DataOutputStream( outputStream );
        
        if( bSubMessageFlag == false )
            stream.writeInt( nMsgID );

        Serializer.SaveMessage( stream, header );
        Serializer.SaveString( stream, serviceDomain, "" );
        Serializer.SaveString( stream, oAuthProvider, "" );
        Serializer.SaveInt( stream, gameNo );
        Serializer.SaveString( stream, machineID, "" );
        Serializer.SaveString( stream, mac, "" );
        Serializer.SaveString( stream, udid, "" );
        Serializer.SaveString( stream, reserved, "" );
    }
    
    /**
     * Writes into an array sized by GetMaxLength and returns only the bytes actually used.
     */
    public byte[] Save() throws IOException, XDRException
    {
        final int nMaxLength = GetMaxLength();
        final byte[] message = new byte[nMaxLength];
        final ByteBuffer buffer = ByteBuffer.wrap( message );

        if( bSubMessageFlag == false )
            buffer.putInt( nMsgID );

        Serializer.SaveMessage( buffer, header );
        Serializer.SaveString( buffer, serviceDomain, "" );
        Serializer.SaveString( buffer, oAuthProvider, "" );
        Serializer.SaveInt( buffer, gameNo );
        Serializer.SaveString( buffer, machineID, "" );
        Serializer.SaveString( buffer, mac, "" );
        Serializer.SaveString( buffer, udid, "" );
        Serializer.SaveString( buffer, reserved, "" );
                
        // For example, a 200-byte maximum with 90 bytes written yields a fresh 90-byte array; if
        // the maximum was reached exactly, no copy is made.
        if( buffer.position() != nMaxLength )
        {
            final byte[] messageBuffer = new byte[buffer.position()];
            System.arraycopy( message, 0, messageBuffer, 0, buffer.position() );
            return messageBuffer;
        }
        
        return message;        
    }

    /**
     * Reads fields in the order Save writes them; a different leading ID throws before the header
     * or any string is loaded.
     */
    public void Load( InputStream inputStream ) throws IOException, XDRException 
    {
        final DataInputStream stream = new DataInputStream( inputStream );
        
        if( bSubMessageFlag == false )
        {
            int msgID = stream.readInt();
            if( nMsgID != msgID )
                throw new XDRException( "ReqToastResetDevice.Load() - Invalid message identifier" );
        }

        Serializer.LoadMessage( stream, header );
        serviceDomain = Serializer.LoadString( stream, "" );
        oAuthProvider = Serializer.LoadString( stream, "" );
        gameNo = Serializer.LoadInt( stream );
        machineID = Serializer.LoadString( stream, "" );
        mac = Serializer.LoadString( stream, "" );
        udid = Serializer.LoadString( stream, "" );
        reserved = Serializer.LoadString( stream, "" );
    }
    
    /**
     * Starts decoding at offset and returns how far it advanced; offset 4 with the final position
     * at 64 returns 60.
     */
    public int Load( byte[] message, int offset ) throws IOException, XDRException
    {
        // A negative offset or one at or past the end throws, so an empty array is always rejected
        // here.
        if( offset >= message.length || offset < 0 )
            throw new XDRException( "ReqToastResetDevice.Load() - Invalid value of offset" );
        
        // The Buffer cast makes position(int) resolve to the base-class method so the compiled
        // call works on runtimes without the ByteBuffer override.
        final ByteBuffer buffer = ByteBuffer.wrap( message );
        ( (Buffer) buffer ).position( offset );        

        if( bSubMessageFlag == false )
        {
            int msgID = buffer.getInt();
            if( nMsgID != msgID )
                throw new XDRException( "ReqToastResetDevice.Load() - Invalid message identifier" );
        }        
        
        Serializer.LoadMessage( buffer, header );
        serviceDomain = Serializer.LoadString( buffer, "" );
        oAuthProvider = Serializer.LoadString( buffer, "" );
        gameNo = Serializer.LoadInt( buffer );
        machineID = Serializer.LoadString( buffer, "" );
        mac = Serializer.LoadString( buffer, "" );
        udid = Serializer.LoadString( buffer, "" );
        reserved = Serializer.LoadString( buffer, "" );
        
        return buffer.position() - offset;
    }

    public void SetSubMessageFlag( boolean bFlag )
    {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "ReqToastResetDevice";
    }
    
    /**
     * Written first by top-level saves and compared on load; both sides must use the same value.
     */
    public static final int nMsgID = 227751146;
}
