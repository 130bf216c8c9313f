/*
 * Splits a dotted numeric string around its last '.' and parses the selected slice as an int.
 * DialogUtil uses the two halves to position its height and weight wheels. With no '.', the
 * offsets start from -1, and an out-of-range or non-digit slice makes substring or parseInt throw.
 */
package com.galnonor.bici.util;

public class DoubletoInt {
	/**
	 * 将string包含的'.'的前半部分转换为int
	 * @param d
	 * @return
	 */
         public static int doublecutfrom(String d){
        	// For "170.5" the dot is at index 3, so this returns 170 and doublecutto returns 5.
        	int i= d.lastIndexOf('.');
        	String s=d.substring(0, i);
        	return Integer.parseInt(s);
         }
         /**
 	     * 将string包含的'.'的后半部分转换为int
 	     * @param d
 	     * @return
 	     */
         public static int doublecutto(String d){
         	int i= d.lastIndexOf('.');
         	String s=d.substring(i+1, d.length());
         	return Integer.parseInt(s);
          }
         /**
          * 取最后一个'.'之后第5位的一个字符转换为int
     	 *
     	 * @param d
     	 * @return
     	 */
         public static int frommoth(String d){
        	 // For "x.12345678" the dot is at index 1, so frommoth reads "5", fromday reads "78"
        	 // and fromyear reads "123".
        	 int i=d.lastIndexOf('.');
        	 String s=d.substring(i+5, i+6);
         	 return Integer.parseInt(s);
         }
         /**
          * 取最后一个'.'之后第7位起到末尾的部分转换为int
      	 *
      	 * @param d
      	 * @return
      	 */
          public static int fromday(String d){
         	 int i=d.lastIndexOf('.');
         	 String s=d.substring(i+7, d.length());
          	 return Integer.parseInt(s);
          }
          /**
           * 取最后一个'.'之后的三个字符转换为int
       	 *
       	 * @param d
       	 * @return
       	 */
           public static int fromyear(String d){
          	 int i=d.lastIndexOf('.');
          	 String s=d.substring(i+1, i+4);
           	 return Integer.parseInt(s);
           }
}
