/*
 * Shows who looks after a posted animal. One query joins the animal to the guards of its cage and,
 * through the cage's path number, to that path's supervisors; the page prints each result as a row
 * of role and employee name. The session's login and password open the connection, and any
 * exception prints "Pas de connection" instead of the table.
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

public class GuardsSupervisorsAction extends HttpServlet {
    String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Employees who look after an animal</title></head>\n" +
                    "<body>\n");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	String Aname = req.getParameter("Aname");
	
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    // the guards of the animal's cage, then the supervisors of the path on which that cage stands
	    PreparedStatement st = conn.prepareStatement(
		"select 'Guard', g.nome from LesAnimaux a, LesGardiens g where a.nocage = g.nocage and a.noma = ? " +
		"union select 'Supervisor', r.nome from LesAnimaux a, LesCages c, LesResponsables r " +
		"where a.nocage = c.nocage and c.noallee = r.noallee and a.noma = ? order by 1, 2");
	    // Each half of the union has its own placeholder, first and second in that order, so the
	    // same name is bound to both.
	    st.setString(1, Aname);
	    st.setString(2, Aname);
	    // union drops duplicate rows, and order by 1, 2 sorts by role and then by name, so every
	    // Guard row precedes the Supervisor rows: for example Guard Lambert, Guard Scholl,
	    // Supervisor Morand.
	    ResultSet rs = st.executeQuery();
	    out.println("<CENTER><TABLE BORDER=1><TR><TH>Role</TH><TH>Employee</TH></TR>");
	    while(rs.next()) {
		out.println("<TR><TD>" + rs.getString(1) + "</TD><TD>" + rs.getString(2) + "</TD></TR>");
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
