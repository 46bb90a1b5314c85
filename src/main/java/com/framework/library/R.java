package com.framework.library;

public final class R {
	public static final class array {
		/** Validacion de campos
*/
		public static final int validation_patterns = 0x7f0a0000;
	}
	public static final class attr {
		/** 
	        Default values style for QTextView
         */
        public static final int type_face=0x7f010000;
        public static final int image=0x7f010001;
        /** Validation entries
*/
        public static final int validationType=0x7f010002;
        /** our error string when any input validation resource is not filled
 */
        public static final int textNoFilled=0x7f010003;
        /** our error string when any input validation resource is wrong
 */
        public static final int textWrongFilled=0x7f010004;
        /** our indentifier to set the error.
*/
        public static final int notifierId=0x7f010005;
    }
	public static final class id {
		/** Validation types of our QEditTexts
 */
        public static final int non_empty=0x7f080002;
        public static final int email=0x7f080003;
        public static final int phone_number=0x7f080004;
        public static final int zip=0x7f080006;
        public static final int nif=0x7f080007;
        public static final int password=0x7f080005;
    }
	public static final class styleable {
		/**  Style Values for QEditText 
<p>Includes the following attributes:</p>
<table>
  <colgroup align="left" />
  <colgroup align="left" />
  <tr><th>Attribute</th><th>Description</th></tr>
  <tr><td><code>{@link #QEditText_notifierId com.framework.library:notifierId}</code></td><td> our indentifier to set the error.
 </td></tr>
  <tr><td><code>{@link #QEditText_textNoFilled com.framework.library:textNoFilled}</code></td><td> our error string when any input validation resource is not filled
 </td></tr>
  <tr><td><code>{@link #QEditText_textWrongFilled com.framework.library:textWrongFilled}</code></td><td> our error string when any input validation resource is wrong
 </td></tr>
  <tr><td><code>{@link #QEditText_validationType com.framework.library:validationType}</code></td><td> Validation entries 
 </td></tr>
</table>
@see #QEditText_notifierId
@see #QEditText_textNoFilled
@see #QEditText_textWrongFilled
@see #QEditText_validationType
*/
public static final int[] QEditText={
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
			};
		/**
		  <p>This symbol is the offset where the {@link com.framework.library.R.attr#notifierId}
		  attribute's value can be found in the {@link #QEditText} array.
*/
		public static final int QEditText_notifierId = 3;
		/**
		  <p>This symbol is the offset where the {@link com.framework.library.R.attr#textNoFilled}
		  attribute's value can be found in the {@link #QEditText} array.
*/
		public static final int QEditText_textNoFilled = 1;
		/**
		  <p>This symbol is the offset where the {@link com.framework.library.R.attr#textWrongFilled}
		  attribute's value can be found in the {@link #QEditText} array.
*/
		public static final int QEditText_textWrongFilled = 2;
		/**
		  <p>This symbol is the offset where the {@link com.framework.library.R.attr#validationType}
		  attribute's value can be found in the {@link #QEditText} array.
*/
		public static final int QEditText_validationType = 0;
		/**  Style Values for QTextView 
<p>Includes the following attributes:</p>
<table>
  <colgroup align="left" />
  <colgroup align="left" />
  <tr><th>Attribute</th><th>Description</th></tr>
  <tr><td><code>{@link #QTextView_image com.framework.library:image}</code></td><td></td></tr>
  <tr><td><code>{@link #QTextView_type_face com.framework.library:type_face}</code></td><td> 
        Default values style for QTextView
     </td></tr>
</table>
@see #QTextView_image
@see #QTextView_type_face
*/
public static final int[] QTextView={
			0x7f010000, 0x7f010001
			};
		/**
		  <p>This symbol is the offset where the {@link com.framework.library.R.attr#image}
		  attribute's value can be found in the {@link #QTextView} array.
*/
		public static final int QTextView_image = 1;
		/**
		  <p>This symbol is the offset where the {@link com.framework.library.R.attr#type_face}
		  attribute's value can be found in the {@link #QTextView} array.
*/
		public static final int QTextView_type_face = 0;
	};
}
