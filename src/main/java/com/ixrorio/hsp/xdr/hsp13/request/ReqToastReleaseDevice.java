/*
 * Holds one request as public fields and converts it to and from a binary form through the XDR
 * Serializer. GetLength and GetMaxLength size the message, the two Save methods write it to a
 * stream or into a new byte array, and the two Load methods read it back and fill the fields in
 * place. Every path visits the same fields in the same order, led by a four-byte message ID unless
 * the sub-message flag is set, so adding or moving a field means changing all six methods
 * together.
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

public class ReqToastReleaseDevice implements IMessage
{
    public ReqHeader header;
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String machineID;
    public String mac;
    public String udid;
    public String reserved;
    
    /**
     * When true, the ID is neither counted, written nor read, so the bytes begin at the header;
     * writer and reader must set this the same way or every later field is read four bytes out of
     * place.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqToastReleaseDevice()
    {
        header = new ReqHeader();
    }
    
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
     * Same sum as GetLength but with each string's maximum size, which Save() uses to allocate its
     * array before writing anything.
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
    
    /**
     * The DataOutputStream wrapper is not closed, so the caller's stream stays open; writeInt puts
     * the ID big-endian, the same order a ByteBuffer uses by default in Save().
     */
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
                
        // Trims the worst-case array to what was written; for example, a 300-byte maximum with 120
        // bytes written returns a new 120-byte copy, while an exact fit returns the array itself.
        if( buffer.position() != nMaxLength )
        {
            final byte[] messageBuffer = new byte[buffer.position()];
            System.arraycopy( message, 0, messageBuffer, 0, buffer.position() );
            return messageBuffer;
        }
        
        return message;        
    }

    /**
     * The ID is checked before any field is loaded, so a mismatch throws with the fields
     * unchanged; readInt throws EOFException if the stream ends before the ID.
     */
    public void Load( InputStream inputStream ) throws IOException, XDRException 
    {
        final DataInputStream stream = new DataInputStream( inputStream );
        
        if( bSubMessageFlag == false )
        {
            int msgID = stream.readInt();
            if( nMsgID != msgID )
                throw new XDRException( "ReqToastReleaseDevice.Load() - Invalid message identifier" );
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
     * Returns the bytes consumed so a caller can step to what follows; for example, offset 10 with
     * the buffer ending at position 58 returns 48.
     */
    public int Load( byte[] message, int offset ) throws IOException, XDRException
    {
        // An empty array always fails this check, since offset 0 is not below length 0; an array
        // too short for the ID makes getInt throw BufferUnderflowException.
        if( offset >= message.length || offset < 0 )
            throw new XDRException( "ReqToastReleaseDevice.Load() - Invalid value of offset" );
        
        // Calling position(int) through the Buffer type binds to the base-class method, which
        // keeps the call valid on runtimes where ByteBuffer does not override it.
        final ByteBuffer buffer = ByteBuffer.wrap( message );
        ( (Buffer) buffer ).position( offset );        

        if( bSubMessageFlag == false )
        {
            int msgID = buffer.getInt();
            if( nMsgID != msgID )
                throw new XDRException( "ReqToastReleaseDevice.Load() - Invalid message identifier" );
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
        return "ReqToastReleaseDevice";
    }
    
    public static final int nMsgID = 176880954;
}
