-- The Zoo's tables and a few sample rows (plain SQL for Oracle and PostgreSQL)
create table LesCages (nocage integer primary key, noallee integer);
create table LesAnimaux (noma varchar(20) primary key, sexe varchar(15), type varchar(20), pays varchar(20),
                         datenais date, nocage integer references LesCages);
create table LesMaladies (noma varchar(20) references LesAnimaux, nomm varchar(30), primary key (noma, nomm));
create table LesGardiens (nome varchar(20), nocage integer references LesCages, primary key (nome, nocage));
create table LesResponsables (nome varchar(20), noallee integer, primary key (nome, noallee));

insert into LesCages values (1, 1);
insert into LesCages values (2, 1);
insert into LesCages values (3, 2);
insert into LesCages values (4, 2);
insert into LesCages values (5, 3);

insert into LesAnimaux values ('Milou', 'male', 'chien', 'Belgique', DATE '1929-01-10', 1);
insert into LesAnimaux values ('Charly', 'male', 'lion', 'Kenya', DATE '2005-03-02', 2);
insert into LesAnimaux values ('Nina', 'femelle', 'girafe', 'Tanzanie', DATE '2007-06-15', 3);
insert into LesAnimaux values ('Bobo', 'male', 'singe', 'Congo', DATE '2009-11-20', 3);

insert into LesMaladies values ('Charly', 'grippe');
insert into LesMaladies values ('Nina', 'rhume');

insert into LesGardiens values ('Scholl', 1);
insert into LesGardiens values ('Scholl', 3);
insert into LesGardiens values ('Lambert', 2);
insert into LesGardiens values ('Lambert', 3);
insert into LesGardiens values ('Dupont', 5);

insert into LesResponsables values ('Hachin', 1);
insert into LesResponsables values ('Morand', 2);
insert into LesResponsables values ('Morand', 3);
