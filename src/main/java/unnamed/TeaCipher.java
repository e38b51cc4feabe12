package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class TeaCipher
{
    private byte[] block;
    private byte[] feedback;
    private byte[] output;
    private int outOffset;
    private int prevOffset;
    private int blockPos;
    private int counter;
    private byte[] key;
    private boolean firstBlock;
    private Random random;
    
    public TeaCipher() {
        this.firstBlock = true;
        this.random = new Random();
    }
    
    // always reads four bytes; the length argument is not used
    private static long readBigEndian(final byte[] array, final int offset, final int length) {
        long value = 0L;
        for (int i = offset; i < offset + 4; ++i) {
            value = (value << 8 | (array[i] & 0xFF));
        }
        return (value & 0xFFFFFFFFL) | value >>> 32;
    }
    
    // TEA in chained mode with random padding in front and seven zero bytes at the end
    public final byte[] encrypt(final byte[] array, final byte[] key) {
        int length = array.length;
        this.block = new byte[8];
        this.feedback = new byte[8];
        this.blockPos = 1;
        this.counter = 0;
        this.prevOffset = 0;
        this.outOffset = 0;
        this.key = key;
        this.firstBlock = true;
        this.blockPos = (length + 10) % 8;
        if (this.blockPos != 0) {
            this.blockPos = 8 - this.blockPos;
        }
        this.output = new byte[this.blockPos + length + 10];
        this.block[0] = (byte)((this.random.nextInt() & 0xF8) | this.blockPos);
        for (int i = 1; i <= this.blockPos; ++i) {
            this.block[i] = (byte)this.random.nextInt();
        }
        ++this.blockPos;
        for (int j = 0; j < 8; ++j) {
            this.feedback[j] = 0;
        }
        this.counter = 1;
        while (this.counter <= 2) {
            if (this.blockPos < 8) {
                this.block[this.blockPos++] = (byte)this.random.nextInt();
                ++this.counter;
            }
            if (this.blockPos == 8) {
                this.processBlock();
            }
        }
        int inPos = 0;
        while (length > 0) {
            if (this.blockPos < 8) {
                this.block[this.blockPos++] = array[inPos++];
                --length;
            }
            if (this.blockPos == 8) {
                this.processBlock();
            }
        }
        this.counter = 1;
        while (this.counter <= 7) {
            if (this.blockPos < 8) {
                this.block[this.blockPos++] = 0;
                ++this.counter;
            }
            if (this.blockPos == 8) {
                this.processBlock();
            }
        }
        return this.output;
    }
    
    private byte[] teaEncrypt(final byte[] array) {
        try {
            int rounds = 16;
            long v0 = readBigEndian(array, 0, 4);
            long v1 = readBigEndian(array, 4, 4);
            final long k0 = readBigEndian(this.key, 0, 4);
            final long k1 = readBigEndian(this.key, 4, 4);
            final long k2 = readBigEndian(this.key, 8, 4);
            final long k3 = readBigEndian(this.key, 12, 4);
            long sum = 0L;
            while (rounds-- > 0) {
                sum = (sum + 2654435769L & 0xFFFFFFFFL);
                v0 = (v0 + (((v1 << 4) + k0 ^ v1 + sum ^ (v1 >>> 5) + k1) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                v1 = (v1 + (((v0 << 4) + k2 ^ v0 + sum ^ (v0 >>> 5) + k3) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8);
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt((int)v0);
            dataOutputStream.writeInt((int)v1);
            dataOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    private void processBlock() {
        this.blockPos = 0;
        while (this.blockPos < 8) {
            if (this.firstBlock) {
                final byte[] block = this.block;
                final int blockPos = this.blockPos;
                block[blockPos] ^= this.feedback[this.blockPos];
            }
            else {
                final byte[] block2 = this.block;
                final int blockPos2 = this.blockPos;
                block2[blockPos2] ^= this.output[this.prevOffset + this.blockPos];
            }
            ++this.blockPos;
        }
        System.arraycopy(this.teaEncrypt(this.block), 0, this.output, this.outOffset, 8);
        this.blockPos = 0;
        while (this.blockPos < 8) {
            final byte[] output = this.output;
            final int outOffset = this.outOffset;
            final int blockPos3 = this.blockPos;
            output[outOffset + blockPos3] ^= this.feedback[this.blockPos];
            ++this.blockPos;
        }
        System.arraycopy(this.block, 0, this.feedback, 0, 8);
        this.prevOffset = this.outOffset;
        this.outOffset += 8;
        this.blockPos = 0;
        this.firstBlock = false;
    }
}
