/*
 * Encodes and decodes a response holding an integer message ID, an AnsHeader and a returnMessage
 * string, using the IMessage methods. The length methods, the two writers and the two readers all
 * walk the fields in the same sequence (ID, header, string), so the byte layout stays in step only
 * while all six are edited together. The sub-message flag controls whether the leading ID is
 * counted, written and checked.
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

public class AnsToastResetDevice implements IMessage
{
    /**
     * Value returned by GetID. It goes out first and is matched on load unless the object is
     * marked as a sub-message.
     */
    public static final int nMsgID = 222649034;
    public AnsHeader header = new AnsHeader();
    public String returnMessage;
    /**
     * Once set, no ID appears in the encoding, so the surrounding decoder must already know that
     * this type comes next.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Adds each field's encoded size in write order. Only the returnMessage term differs from
     * GetMaxLength.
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
     * Total used to allocate the array in Save().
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
        // The wrapper is left open with the caller's stream. The ID is written as 4 big-endian
        // bytes, matching what putInt writes in Save().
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
        // Allocates the maximum size first, then shrinks the result if fewer bytes were actually
        // written.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        
        if(false == bSubMessageFlag)
        {
            byteBuffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(byteBuffer, header);
        Serializer.SaveString(byteBuffer, returnMessage, "");
        
        // For example, with nLength 40 and the position at 32 after writing, the first 32 bytes
        // are copied into a fresh array; when the sizes match, no copy is made.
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
        // If the stream ends before 4 bytes are read, readInt raises EOFException. The header
        // object held in the field is loaded in place, and returnMessage is replaced by the result
        // of LoadString.
        DataInputStream dataIn = new DataInputStream(is);
        
        if(false == bSubMessageFlag)
        {
            // A wrong ID aborts the load before any field changes.
            if(nMsgID != dataIn.readInt())
            {
                throw new XDRException("AnsToastResetDevice.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(dataIn, header);
        returnMessage = Serializer.LoadString(dataIn, "");
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Only offsets from 0 to buffer.length - 1 pass this check.
        if(offset >= buffer.length || offset < 0)
        {
            throw new XDRException("AnsToastResetDevice.Load() - Invalid value of offset");
        }
        
        // The wrapped ByteBuffer reads the caller's own array starting at offset, positioned
        // through the Buffer cast. getInt throws BufferUnderflowException if fewer than 4 bytes
        // remain.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        if(false == bSubMessageFlag)
        {
            if(nMsgID != byteBuffer.getInt())
            {
                throw new XDRException("AnsToastResetDevice.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(byteBuffer, header);
        returnMessage = Serializer.LoadString(byteBuffer, "");
        
        // Byte count consumed from offset. For offset 0 and an end position of 36 this returns 36,
        // which is where a following message would begin.
        return (byteBuffer.position() - offset);
    }
    
    /**
     * Must be set before any length, save or load call, so that they agree on whether the ID is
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
        return "AnsToastResetDevice";
    }
    
}
