/*
 * Encodes bytes as standard Base64 text by stepping through the input six bits at a time and
 * appending "=" padding from the leftover bit count.
 */
package com.calbedor.tools;

public final class Base64Encoder {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	public static String encode(byte[] data) {
		//每3个字节 要补 2种补法 
		//3个字节要 补成4个6位 第一种 前面2位补0
		//第二种 后面补4位0  
		int byteLength=data.length*8;
		// Total bits mod 6 is 0, 2 or 4: one leftover byte gives 8%6=2 and "==", two give 16%6=4
		// and "=".
		int modLength=byteLength%6;
		
		StringBuffer sb=new StringBuffer();
		byte b=0;int c=0,d=0;
		for(int i=0;i<byteLength;i+=6){
		     b=data[i/8];
			// i%8 is the bit offset inside the current byte: 0 and 2 read six bits from it alone,
			// 4 and 6 borrow the high bits of the next byte, or pad with zeros at the last byte.
			switch(i%8){
			case 0:
				// Masking with 0xFC drops the sign extension of the signed byte. Example: "M"
				// (0x4D) gives 010011 = 19, 'T', and case 6 gives 01 shifted to 16, 'Q', so
				// "TQ==".
				c=b& 0xFC;
				c=c>>2;
				sb.append(ALPHABET[c]);
				break;
			case 2:
				c=b& 0x3F;
				sb.append(ALPHABET[c]);
				break;
			case 4:
				if(i/8==data.length-1){
					//最后一个
					c=b & 0x0F;
					c=c<<2;
					sb.append(ALPHABET[c& 0x3F]);
				}else{
					
					//补4位
					c=b & 0x0F;
					c=c<<2;
					b= data[i/8+1];
					d=b & 0xC0;
					d=d>>6;
					c=c|d;
					c&=0x3F;
					sb.append(ALPHABET[c]);
				}
	
				break;
			case 6:
			
				if(i/8==data.length-1){
					//最后一个
					c=b & 0x03;
					c=c<<4;
					sb.append(ALPHABET[c& 0x3F]);
				}else{
					//补2位
					
					c=b & 0x03;
					c=c<<4;
					b= data[i/8+1];
					d=b & 0xF0;
					d=d>>4;
					c=c|d;
					c&=0x3F;
					sb.append(ALPHABET[c]);
				}
				
				break;
			}
		}
		
		if(modLength==2){
			sb.append("==");
		}else if(modLength==4){
			sb.append("=");
		}
		return sb.toString();
	}
}
