/*
 * Answers a posted animal name with one HTML page. It opens a JDBC connection with the login and
 * password kept in the session, looks the name up in LesAnimaux through a bound parameter, and
 * prints each matching row as six HTML-escaped cells. Any exception while connecting or querying
 * prints "Pas de connection" in place of the table, and the navigation links and closing tags are
 * printed either way.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.owasp.encoder.Encode;

public class AnimalDetailsAction extends HttpServlet {
    /**
     * Read once per servlet instance from the zoo.url system property; the built-in Oracle address
     * is used only when the property is unset.
     */
    String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Animal Details</title></head>\n" +
                    "<body>\n");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	String Aname = req.getParameter("Aname");
	
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    PreparedStatement st = conn.prepareStatement("select noma, sexe, type, pays, datenais, nocage from LesAnimaux where noma = ?");
	    st.setString(1, Aname);
	    ResultSet rs = st.executeQuery();
	    out.println("<CENTER><TABLE BORDER=1><TR><TH>Name</TH><TH>Sex</TH><TH>Type</TH><TH>Country</TH><TH>Birth Date</TH><TH>Cage</TH></TR>");
	    while(rs.next()) {
		out.println("<TR>");
		// Columns 1 to 6 follow the select list, so each row's cells come out as name, sex, type,
		// country, birth date, cage.
		for (int i = 1; i <= 6; i++) {
		    out.println("<TD>" + Encode.forHtml(rs.getString(i)) + "</TD>");
		}
		out.println("</TR>");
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
