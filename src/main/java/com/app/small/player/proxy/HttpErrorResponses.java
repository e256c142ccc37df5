/*
 * Writes minimal HTTP/1.0 error responses with a short HTML body for 404, 416 and 500. Any write
 * failure is swallowed, because the client may already be gone.
 */
package com.app.small.player.proxy;

import java.io.OutputStream;
import java.io.PrintWriter;

public class HttpErrorResponses {
	public static void sendNotFound(OutputStream outstream) {
		PrintWriter p;
		if (outstream == null) {
			return;
		}
		try {
			// The PrintWriter is flushed but not closed, since closing it would also close the
			// caller's socket stream.
			p = new PrintWriter(outstream);
			p.write("HTTP/1.0 404 Not Found\r\n");
			p.write("Content-Type: text/html\r\n");
			p.write("\r\n");
			p.write("<html><b>Video file Not Found</b></html>");
			p.flush();
		}catch (Throwable t) {}
	}

	public static void sendRangeNotSatisfiable(OutputStream outstream) {
		PrintWriter p;
		try {
			p = new PrintWriter(outstream);
			p.write("HTTP/1.0 416 Requested Range Not Satisfiable\r\n");
			p.write("Content-Type: text/html\r\n");
			p.write("\r\n");
			p.write("<html><b>No range supported</b></html>");
			p.flush();
		} catch (Throwable t) {}
	}
	
	public static void sendServerError(OutputStream outstream, Throwable t) {
		PrintWriter p;
		if (outstream == null) {
			return;
		}
		try {
			p = new PrintWriter(outstream);
			p.write("HTTP/1.0 500 Internal Server Error\r\n");
			p.write("Content-Type: text/html\r\n");
			p.write("\r\n");
			
			if(t == null){
				p.write("<html><b>Internal Server Error</b><br/></html>");
			}else{
				// The exception's message is placed in the body; a null message prints as "null".
				p.write("<html><b>Internal Server Error</b><br/><msg>"+t.getMessage()+"</msg></html>");
			}
			
			p.flush();
		} catch (Throwable e) {
		}
	}
}
