/*
 * Serves a two-step page that lists the cages assigned to an employee. A GET builds a form whose
 * drop-down holds each distinct name in LesGardiens, and submitting that form posts the chosen
 * name back to this same servlet. The POST looks the name up through a bound parameter and prints
 * one table row per cage number, in ascending order. Both steps connect with the login and
 * password stored in the session, and print "Pas de connection" if connecting or querying throws.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.owasp.encoder.Encode;

public class EmployeeDuty extends HttpServlet {
    /**
     * Shared by doGet and doPost, and set from the zoo.url system property when the servlet
     * instance is created.
     */
    String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
    
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Cages assigned to an employee</title></head>\n" +
                    "<body>\n");
	
	// The form opens before the database is queried, so even when the query fails the page still
	// ends with its buttons inside a closed form.
	out.println("<FORM METHOD=\"post\" ACTION=\"EmployeeDuty\">");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    Statement st = conn.createStatement();
	    // distinct folds a guard listed for several cages into one option; for example, two rows
	    // for one name give a single OPTION.
	    ResultSet rs = st.executeQuery("select distinct nome from LesGardiens order by nome");
	    out.println("<CENTER>Choose an employee: <P><SELECT SIZE=1 name=ename>");
	    while(rs.next()) {
		out.println("<OPTION VALUE=\"" + rs.getString(1) + "\">" + rs.getString(1) + "</OPTION>");
	    }
	    rs.close();
	    st.close();
	    conn.close();
	    out.println("</SELECT></P></CENTER>");
	} catch (Exception e) {
	    out.println("Pas de connection");
	}
	out.println("<INPUT TYPE=\"submit\" VALUE=\"OK\"> <input type=\"reset\" value=\"Reset\">");
	out.println("</FORM>");
	out.println("</BODY></HTML>");
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Cages assigned to an employee</title></head>\n" +
                    "<body>\n");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	// Comes from the select named ename in the GET form; a name absent from LesGardiens yields a
	// table with only its header row.
	String ename = req.getParameter("ename");
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    PreparedStatement st = conn.prepareStatement("select nocage from LesGardiens where nome = ? order by nocage");
	    st.setString(1, ename);
	    ResultSet rs = st.executeQuery();
	    out.println("<CENTER><TABLE BORDER=1><TR><TH>Cages assigned to " + Encode.forHtml(ename) + "</TH></TR>");
	    while(rs.next()) {
		out.println("<TR><TD>" + rs.getString(1) + "</TD></TR>");
	    }
	    rs.close();
	    st.close();
	    conn.close();
	    out.println("</TABLE></CENTER>");
	} catch (Exception e) {
	    out.println("Pas de connection");
	}
	out.println("<a href=\"Menu\"> \t<H2> Back to main menu </H2> </a> <br>" +
                    "<a href=\"Index\"> \t<H2> New connection </H2> </a><br>");
	out.println("</body></html>");
    }
}
