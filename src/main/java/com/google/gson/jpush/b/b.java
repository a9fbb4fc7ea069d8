/*
 * Handles one step for a reader object. Instances of h are passed to their own o method. For other
 * readers, the code in field i (taken from r() when it is 0) is changed from 13, 12 or 14 to 9, 8
 * or 10. Any other code raises IllegalStateException with a message built from strings decoded
 * once in the static block.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.bind.h;
import com.google.gson.jpush.internal.u;

final class b extends u{

	private static final String[] z;
	
	@Override
	public final void a(a in) {
		if (in instanceof h)
		{
			((h) in).o();
			return;
		}
		
		int p = in.i;
		if (p == 0) {
			p = in.r();
		}
		
		// promote the peeked name state to its matching value state
		if (p == 13)
			in.i = 9;
		
		else if (p == 12)
			in.i = 8;
		
		else if (p == 14)
			in.i = 10;
		else
			throw new IllegalStateException(z[1] + in.f() + z[0] + in.l() + z[2] + in.u() + z[3] + in.q());
	}
	
	static{
		// XOR-decodes the encoded strings
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;

			do {
				int mask;
				// Each character is XORed with a key that cycles every five positions.
				switch (pos % 5) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 63;
					break;
				}
				chars[pos] = (char) (mask ^ chars[pos]);
				pos++;
			} while (pos < chars.length);

			decoded[index] = (new String(chars)).intern();
		}

		z = decoded;
	}

}
