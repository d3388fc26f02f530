/*
 * Encodes and decodes a response made of an integer message ID, a nested AnsHeader and a
 * returnMessage string. Both Save variants and both Load variants handle these fields in one fixed
 * order (ID, header, string), and GetLength and GetMaxLength count the same fields. A field that
 * is added or moved must therefore change all six methods together, or encoded bytes will no
 * longer line up with the reader. bSubMessageFlag decides whether the ID is part of the encoding
 * at all.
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

public class AnsToastReleaseDevice implements IMessage
{
    /**
     * Fixed identifier returned by GetID. It is written first and compared on load whenever the
     * sub-message flag is clear.
     */
    public static final int nMsgID = 4278138;
    public AnsHeader header = new AnsHeader();
    public String returnMessage;
    /**
     * When true, the ID is left out of length counts, writes and reads, so whoever reads a
     * sub-message must already know which type follows.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Sums the encoded size of each field in save order. It differs from GetMaxLength only in the
     * string term, which uses GetStringLength instead of GetStringMaxLength.
     */
    public int GetLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetStringLength(returnMessage, "");
        
        return nTotalLength;
    }
    
    /**
     * Save() uses this total to size its buffer before writing.
     */
    public int GetMaxLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetStringMaxLength(returnMessage, "");
        
        return nTotalLength;
    }
   
    public void Save(OutputStream os) throws IOException, XDRException
    {
        // The wrapper is not closed, so the caller's stream stays open. writeInt puts the ID as 4
        // big-endian bytes, the same layout ByteBuffer.putInt gives in Save().
        DataOutputStream dataOut = new DataOutputStream(os);
        
        if(false == bSubMessageFlag)
        {
            dataOut.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dataOut, header);
        Serializer.SaveString(dataOut, returnMessage, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // The buffer is sized from the maximum length and trimmed below if the writes stop short
        // of it.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        
        if(false == bSubMessageFlag)
        {
            byteBuffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(byteBuffer, header);
        Serializer.SaveString(byteBuffer, returnMessage, "");
        
        // For example, if nLength is 40 and the writes end at position 32, a new 32-byte copy is
        // returned; an exact fit returns the buffer itself without copying.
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
        // readInt throws EOFException if the stream ends before 4 bytes. header is passed in and
        // not reassigned, so loading fills the object this field already holds, while
        // returnMessage takes the value LoadString returns.
        DataInputStream dataIn = new DataInputStream(is);
        
        if(false == bSubMessageFlag)
        {
            // A mismatched ID stops the load before any field changes.
            if(nMsgID != dataIn.readInt())
            {
                throw new XDRException("AnsToastReleaseDevice.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(dataIn, header);
        returnMessage = Serializer.LoadString(dataIn, "");
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Any offset outside 0 to buffer.length - 1 is rejected before wrapping.
        if(offset >= buffer.length || offset < 0)
        {
            throw new XDRException("AnsToastReleaseDevice.Load() - Invalid value of offset");
        }
        
        // The ByteBuffer shares the caller's array and reading starts at offset. The Buffer cast
        // binds the call to Buffer.position(int). If fewer than 4 bytes remain for getInt, the
        // unchecked BufferUnderflowException is thrown.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        if(false == bSubMessageFlag)
        {
            if(nMsgID != byteBuffer.getInt())
            {
                throw new XDRException("AnsToastReleaseDevice.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(byteBuffer, header);
        returnMessage = Serializer.LoadString(byteBuffer, "");
        
        // Returns the number of bytes consumed, so a caller can continue at offset plus this
        // value; for offset 10 and a final position of 50 the result is 40.
        return (byteBuffer.position() - offset);
    }
    
    /**
     * Set this before calling length, save or load, so that they all agree on whether the ID is
     * present.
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
        return "AnsToastReleaseDevice";
    }
    
}
