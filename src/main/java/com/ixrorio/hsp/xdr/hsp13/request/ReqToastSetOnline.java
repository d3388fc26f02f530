/*
 * Holds one request as public fields, including a long member number and a nested message, and
 * translates it to and from bytes with the XDR Serializer. GetLength and GetMaxLength compute
 * sizes, the two Save methods emit the fields to a stream or a new array, and the two Load methods
 * read them back. All paths follow one fixed field order with a four-byte ID first unless the
 * sub-message flag is set, and the header and the nested object are filled in place rather than
 * replaced.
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

public class ReqToastSetOnline implements IMessage
{
    public ReqHeader header;
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    /**
     * Encoded with the Serializer long calls, so it takes more bytes than the int fields beside
     * it.
     */
    public long memberNo;
    public String endpoint;
    public String clientID;
    public String token;
    /**
     * Like the header, it is created in the constructor and filled in place by both Load methods,
     * so it must be present before loading.
     */
    public ToastLoginReqBiData biData;
    
    /**
     * When true, sizing, saving and loading all skip the ID, so the encoding begins with the
     * header; both ends must agree on this or every field after it shifts by four bytes.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqToastSetOnline()
    {
        header = new ReqHeader();
        biData = new ToastLoginReqBiData();
    }
    
    /**
     * Exact encoded size in write order: optional ID, header, strings, int, long, then the nested
     * message measured by GetMessageLength.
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
        length += Serializer.GetLongLength( memberNo );
        length += Serializer.GetStringLength( endpoint, "" );
        length += Serializer.GetStringLength( clientID, "" );
        length += Serializer.GetStringLength( token, "" );
        length += Serializer.GetMessageLength( biData );
        
        return length;
    }
    
    /**
     * Same order as GetLength with string maximums, giving the capacity Save() allocates up front.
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
        length += Serializer.GetLongLength( memberNo );
        length += Serializer.GetStringMaxLength( endpoint, "" );
        length += Serializer.GetStringMaxLength( clientID, "" );
        length += Serializer.GetStringMaxLength( token, "" );
        length += Serializer.GetMessageLength( biData );
        
        return length;
    }
    
    /**
     * The wrapper is left unclosed, so the caller owns the stream; writeInt is big-endian,
     * matching ByteBuffer's default order in Save().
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
        Serializer.SaveLong( stream, memberNo );
        Serializer.SaveString( stream, endpoint, "" );
        Serializer.SaveString( stream, clientID, "" );
        Serializer.SaveString( stream, token, "" );
        Serializer.SaveMessage( stream, biData );
    }
    
    /**
     * Builds into a worst-case array from GetMaxLength, then trims to the bytes written.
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
        Serializer.SaveLong( buffer, memberNo );
        Serializer.SaveString( buffer, endpoint, "" );
        Serializer.SaveString( buffer, clientID, "" );
        Serializer.SaveString( buffer, token, "" );
        Serializer.SaveMessage( buffer, biData );
                
        // For example, a 400-byte maximum with 150 bytes written returns a new 150-byte array; an
        // exact fit returns the original array uncopied.
        if( buffer.position() != nMaxLength )
        {
            final byte[] messageBuffer = new byte[buffer.position()];
            System.arraycopy( message, 0, messageBuffer, 0, buffer.position() );
            return messageBuffer;
        }
        
        return message;        
    }

    /**
     * The ID check comes first, so a mismatch throws with no field loaded; readInt throws
     * EOFException if the stream ends before the ID.
     */
    public void Load( InputStream inputStream ) throws IOException, XDRException 
    {
        final DataInputStream stream = new DataInputStream( inputStream );
        
        if( bSubMessageFlag == false )
        {
            int msgID = stream.readInt();
            if( nMsgID != msgID )
                throw new XDRException( "ReqToastSetOnline.Load() - Invalid message identifier" );
        }

        Serializer.LoadMessage( stream, header );
        serviceDomain = Serializer.LoadString( stream, "" );
        oAuthProvider = Serializer.LoadString( stream, "" );
        gameNo = Serializer.LoadInt( stream );
        memberNo = Serializer.LoadLong( stream );
        endpoint = Serializer.LoadString( stream, "" );
        clientID = Serializer.LoadString( stream, "" );
        token = Serializer.LoadString( stream, "" );
        Serializer.LoadMessage( stream, biData );
    }
    
    /**
     * Returns bytes consumed from offset so a caller can continue past this message; offset 8 with
     * the final position at 108 returns 100.
     */
    public int Load( byte[] message, int offset ) throws IOException, XDRException
    {
        // Rejects negative offsets and any at or past the end, so an empty array always throws;
        // too few bytes for the ID make getInt throw BufferUnderflowException.
        if( offset >= message.length || offset < 0 )
            throw new XDRException( "ReqToastSetOnline.Load() - Invalid value of offset" );
        
        // Setting the position through Buffer binds to the base-class method, keeping the call
        // valid on runtimes where ByteBuffer lacks the override.
        final ByteBuffer buffer = ByteBuffer.wrap( message );
        ( (Buffer) buffer ).position( offset );        

        if( bSubMessageFlag == false )
        {
            int msgID = buffer.getInt();
            if( nMsgID != msgID )
                throw new XDRException( "ReqToastSetOnline.Load() - Invalid message identifier" );
        }        
        
        Serializer.LoadMessage( buffer, header );
        serviceDomain = Serializer.LoadString( buffer, "" );
        oAuthProvider = Serializer.LoadString( buffer, "" );
        gameNo = Serializer.LoadInt( buffer );
        memberNo = Serializer.LoadLong( buffer );
        endpoint = Serializer.LoadString( buffer, "" );
        clientID = Serializer.LoadString( buffer, "" );
        token = Serializer.LoadString( buffer, "" );
        Serializer.LoadMessage( buffer, biData );
        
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
        return "ReqToastSetOnline";
    }
    
    /**
     * Leads every top-level encoding and is compared on load; changing it breaks exchange with a
     * side using the old value.
     */
    public static final int nMsgID = 246740298;
}
