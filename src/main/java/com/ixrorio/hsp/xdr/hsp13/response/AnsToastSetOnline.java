/*
 * Encodes and decodes a response made only of an optional integer message ID followed by a nested
 * AnsHeader. Stream and byte-array paths write and read the same two items in the same order. With
 * no string field, GetLength and GetMaxLength compute the same total. The sub-message flag, shared
 * by every method, removes the ID from sizing, writing and checking.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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

public class AnsToastSetOnline implements IMessage
{
    /**
     * Returned by GetID and placed at the start of the encoding unless the sub-message flag is
     * set.
     */
    public static final int nMsgID = 154490890;
    public AnsHeader header = new AnsHeader();
    /**
     * When true, the ID is neither counted, written nor verified, so a reader must already expect
     * this type.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Adds the ID size (when present) to the header size.
     */
    public int GetLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        
        return nTotalLength;
    }
    
    /**
     * Computes the same sum as GetLength, because the header is the only field after the ID.
     */
    public int GetMaxLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        
        return nTotalLength;
    }
   
    public void Save(OutputStream os) throws IOException, XDRException
    {
        // The caller's stream is not closed here. writeInt emits 4 big-endian bytes, the same
        // order ByteBuffer uses by default in Save().
        DataOutputStream dataOut = new DataOutputStream(os);
        
        if(false == bSubMessageFlag)
        {
            dataOut.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dataOut, header);
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Sizes the array from GetMaxLength, then copies it down below if the final position falls
        // short.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        
        if(false == bSubMessageFlag)
        {
            byteBuffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(byteBuffer, header);
        
        // For example, a 24-byte allocation that ends at position 20 yields a new 20-byte array;
        // if the position equals the allocation, the original array is returned.
        if(byteBuffer.position() != nLength)
        {
            byte[] buffer2 = new byte[byteBuffer.position()];
            System.arraycopy(buffer, 0, buffer2, 0, byteBuffer.position());
            return buffer2;
        }
        else
        {
            return buffer;
        }
    }
    
    public void Load(InputStream is) throws IOException, XDRException
    {
        // An EOFException comes from readInt when fewer than 4 bytes are available. The header
        // field object is loaded in place rather than replaced.
        DataInputStream dataIn = new DataInputStream(is);
        
        if(false == bSubMessageFlag)
        {
            // The header is not read unless the ID matches.
            if(nMsgID != dataIn.readInt())
            {
                throw new XDRException("AnsToastSetOnline.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(dataIn, header);
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Rejects negative offsets and offsets at or beyond the end of the array.
        if(offset >= buffer.length || offset < 0)
        {
            throw new XDRException("AnsToastSetOnline.Load() - Invalid value of offset");
        }
        
        // Wraps the caller's array without copying and moves to offset through the Buffer cast. If
        // fewer than 4 bytes remain for getInt, BufferUnderflowException is thrown.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        if(false == bSubMessageFlag)
        {
            if(nMsgID != byteBuffer.getInt())
            {
                throw new XDRException("AnsToastSetOnline.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(byteBuffer, header);
        
        // Number of bytes read. For offset 8 and an end position of 28 it returns 20, letting the
        // caller advance to 28.
        return (byteBuffer.position() - offset);
    }
    
    /**
     * Set this before any sizing, saving or loading, so all of them treat the ID the same way.
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        bSubMessageFlag = bSubMessage;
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
        return "AnsToastSetOnline";
    }
    
}
