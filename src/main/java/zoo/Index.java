/*
 * Prints the static login page: a form with a login text field and a password field that posts to
 * IndexAction, plus a reset button; it reads neither the session nor the database.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Index extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">");
	out.println("<HTML>");
	out.println("<HEAD>");
	out.println("<TITLE>The Zoo (version of 08/04/2010) Connection</TITLE>");
	out.println("</HEAD>");
	out.println("<BODY>");
	out.println("<H1> Welcome to the Zoo </H1>");
	// The input names login and pwd become the parameter names that IndexAction receives in the
	// post.
	out.println("<FORM METHOD=\"post\" ACTION=\"IndexAction\"><CENTER>");
	out.println("<P>Login: <INPUT TYPE=\"text\" NAME=\"login\"></P>");
	out.println("<P>Password: <INPUT TYPE=\"password\" NAME=\"pwd\"></P>");
	out.println("<INPUT TYPE=\"submit\" VALUE=\"OK\"> <input type=\"reset\" value=\"Reset\"></CENTER>");
	out.println("</FORM>");
	out.println("</BODY>");
	out.println("</HTML>");
    }
}
