/*
 * Lists the tables owned by the connected database user, one name per row in alphabetical order,
 * by querying the user_tables view with the login and password kept in the session. Any exception
 * while connecting or querying prints "Pas de connection" in place of the table.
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

public class Table extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>The Zoo (version of 08/04/2010) Tables defined for the user currently connected</title></head>\n" +
                    "<body>\n");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    Statement st = conn.createStatement();
	    // user_tables holds only the tables the connected account owns, so two logins can see
	    // different lists.
	    ResultSet rs = st.executeQuery("select table_name from user_tables order by table_name");
	    out.println("<CENTER><TABLE BORDER=1><TR><TH>Table</TH></TR>");
	    while(rs.next()) {
		out.println("<TR><TD>" + rs.getString(1) + "</TD></TR>");
	    }
	    // This explicit close runs before the try-with-resources close, which JDBC defines as a
	    // no-op on a connection that is already closed.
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
