/*
 * Builds the page for choosing an animal whose keepers are to be shown. Every noma from LesAnimaux
 * is offered in a select named Aname, and the form posts to GuardsSupervisorsAction. The
 * connection uses the session's login and pwd, set earlier by IndexAction. Names are HTML-encoded
 * before being written. On any exception the list is replaced by "Pas de connection", while the
 * buttons and closing tags are still printed.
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

import org.owasp.encoder.Encode;

public class GuardsSupervisors extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
		    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Employees who look after an animal</title></head>\n" +
                    "<body>\n");
	
	// The form opens before the database work, so it is present in the output whether or not the
	// query succeeds.
	out.println("<FORM METHOD=\"post\" ACTION=\"GuardsSupervisorsAction\">");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    Statement st = conn.createStatement();
	    ResultSet rs = st.executeQuery("select noma from LesAnimaux");
	    out.println("<CENTER>Choose an animal: <P><SELECT SIZE=1 name=Aname>");
	    while(rs.next()) {
		// The same encoded name fills the value and the label, so the posted Aname equals the
		// stored noma.
		out.println("<OPTION VALUE=\"" + Encode.forHtml(rs.getString(1)) + "\">" + Encode.forHtml(rs.getString(1)) + "</OPTION>");
	    }
	    rs.close();
	    st.close();
	    conn.close();
	    out.println("</SELECT></P><CENTER>");
	} catch (Exception e) {
	    out.println("Pas de connection");
	}
	out.println("<INPUT TYPE=\"submit\" VALUE=\"OK\"> <input type=\"reset\" value=\"Reset\">");
	out.println("</FORM>");
	out.println("</BODY></HTML>");
    }
}
