/*
 * Renders the form for adding an animal, which posts to AddAnimalAction. The cage drop-down is
 * filled from the nocage column of LesCages. The query connects with the login and password that
 * IndexAction stores in the session, so cages are listed only after a successful login there. If
 * connecting or querying fails, a message replaces the fields not yet written, and the form still
 * ends with its submit and reset buttons.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AddAnimal extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
	// The URL comes from the zoo.url system property, with a built-in Oracle thin-driver URL as
	// the fallback, and is read again on each request.
	String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Add a new animal</title></head>\n" +
                    "<body>\n");	
	out.println("<FORM METHOD=\"post\" ACTION=\"AddAnimalAction\"><CENTER>");
	
	// getSession(true) creates an empty session when none exists, so login and pwd stay null until
	// IndexAction has stored them.
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    Statement st = conn.createStatement();
	    ResultSet rs = st.executeQuery("select nocage from LesCages");
	    // The posted sex is one of the three option values male, femelle and hermaphrodite, and
	    // AddAnimalAction inserts it exactly as sent.
	    out.println("<P>Name: <INPUT TYPE=\"text\" NAME=\"aname\"></P>"+
	    "<P>Birth Date: <INPUT TYPE=\"text\" NAME=\"birthdate\"></P>"+
	    "<P><SELECT SIZE=1 name=sex><OPTION VALUE=\"male\">male</OPTION>"+
			"<OPTION VALUE=\"femelle\">femelle</OPTION>"+
			"<OPTION VALUE=\"hermaphrodite\">hermaphrodite</OPTION></SELECT></P>");
	    out.println("<P>Type: <INPUT TYPE=\"text\" NAME=\"type\"></P>"+
	    "<P>Country: <INPUT TYPE=\"text\" NAME=\"country\"></P>"+
	    "<P>Choose a cage: <SELECT SIZE=1 name=nocage>");
	    while(rs.next()) {
		// Each cage number serves as both the option value and its label, so the nocage value
		// posted is the raw column text.
		out.println("<OPTION VALUE=\"" + rs.getString(1) + "\">" + rs.getString(1) + "</OPTION>");
	    }
	    rs.close();
	    st.close();
	    conn.close();
	    // The select is closed only on the success path; on failure the message is written inside
	    // the form instead.
	    out.println("</SELECT></P>");
	} catch (Exception e) {
	    // Any exception lands here, including failed credentials or no registered driver, since
	    // DriverManager reports both as SQLException.
	    out.println("Pas de connection");
	}	
	out.println("<INPUT TYPE=\"submit\" VALUE=\"OK\"> <input type=\"reset\" value=\"Reset\"></CENTER>");
	out.println("</FORM>");
	out.println("</BODY></HTML>");
    }
}
